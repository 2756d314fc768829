package com.jaldevan.balthazar.android.adaptive.service.adaptive

import com.jaldevan.balthazar.android.adaptive.model.MemberAdaptiveValue
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.AdaptiveRecommendation
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.AdaptiveRecommendationsOrigin
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.AdaptiveV2Result
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.core.IService
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.storage.IDataProviderWithStorage
import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationStepsProvider
import com.jaldevan.balthazar.android.core.synchronization.IUserDataSynchronizationStepsProvider

/**
 * Adaptive service contract that also provides synchronization steps for content and user data,
 * plus storage-backed data access.
 */
interface IAdaptiveService : IService, ISynchronizationStepsProvider, IUserDataSynchronizationStepsProvider,
    IDataProviderWithStorage {

    /**
     * Builds the adaptive result for one chapter; a non-null previous result may be passed so it
     * can be taken into account.
     */
    fun getAdaptiveResultV2ForChapter(
        chapterCategory: Category,
        userMainContentLibraryBookId: String?,
        previousAdaptiveResult: AdaptiveV2Result?
    ): AdaptiveV2Result?

    fun isAdaptiveUnlockedForMember(): Boolean

    /**
     * The member's stored adaptive value for a chapter (the older recommendation score reads it),
     * or null when none is stored.
     */
    fun getMemberAdaptiveValue(categoryId: String?, forChapter: Boolean): MemberAdaptiveValue?

    /**
     * True when the chapter's adaptive result holds at least one recommendation (the older quiz
     * results screens offer the adaptive page then).
     */
    fun isAdaptiveRecommendationAvailableForChapter(chapterCategory: Category?, recompute: Boolean, origin: AdaptiveRecommendationsOrigin): Boolean

    /**
     * Opening content or a recommendation is reported through these two callbacks.
     */
    fun onContentOpened(contentId: String?, contentType: ContentType)

    fun onRecommendationOpened(fromCategory: Category?, recommendation: AdaptiveRecommendation)

}
