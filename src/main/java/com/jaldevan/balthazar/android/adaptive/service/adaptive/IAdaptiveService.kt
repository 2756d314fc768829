package com.jaldevan.balthazar.android.adaptive.service.adaptive

import com.jaldevan.balthazar.android.adaptive.model.AdaptiveIRTLevelGroup
import com.jaldevan.balthazar.android.adaptive.model.MemberAdaptiveValue
import com.jaldevan.balthazar.android.adaptive.network.entities.ApiAdaptiveChapter
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.AdaptiveResult
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.BestCategoryRecommended
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.BestChallengeRecommended
import com.jaldevan.balthazar.android.appEvents.model.AppEvent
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

    // The older adaptive pages (quiz/adaptive, its debug page and the chapter-path leave dialog)
    // read the older AdaptiveResult, built by compute.AdaptiveResultBuilder.

    /** The stored adaptive next steps of a chapter, or null when none were synchronised. */
    fun getAdaptiveNextForChapterCategory(chapterCategoryId: String?): ApiAdaptiveChapter?

    fun getAdaptiveResultForChapter(chapterCategory: Category, inStarsPath: Boolean, displayMultiLevels: Boolean,
                                    addChapterToSessionHistory: Boolean, origin: AdaptiveRecommendationsOrigin): AdaptiveResult?

    /** The result after a quiz of the given type in its chapter: the chapter's result for a single quiz. */
    fun getAdaptiveResultForQuiz(selectedCategory: Category, secondaryQuizType: ContentType?, inStarsPath: Boolean,
                                 displayMultiLevels: Boolean, addQuizToSessionHistory: Boolean): AdaptiveResult?

    /** True when the result after a quiz of this type holds recommendations for the member's level. */
    fun isAdaptiveRecommendationAvailableForQuiz(parentCategory: Category?, quizType: ContentType?, recompute: Boolean): Boolean

    /** The previous result computed again (after a recommendation was opened). */
    fun getUpdatedAdaptiveResult(previousAdaptiveResult: AdaptiveResult): AdaptiveResult?

    fun onAnotherIRTLevelSelectedByUser(adaptiveResult: AdaptiveResult, levelGroup: AdaptiveIRTLevelGroup)

    fun onRecommendationClicked(recommendation: BestCategoryRecommended)

    fun clearAdaptiveHistory()

    fun createAdaptiveRecommendationViewedEvent(adaptiveSessionId: String?, disciplineCategory: Category?, parentCategory: Category?,
                                                adaptiveResult: AdaptiveResult, recommendationViewedId: String?,
                                                levelGroup: AdaptiveIRTLevelGroup?): AppEvent?

    fun createAdaptiveRecommendationClicked(adaptiveSessionId: String?, disciplineCategory: Category?, recommendation: BestCategoryRecommended,
                                            nextStepType: ApiAdaptiveChapter.AdaptiveNextStepType?, defaultLevelGroup: AdaptiveIRTLevelGroup?,
                                            currentLevelGroup: AdaptiveIRTLevelGroup?, hasClickedOrAnotherLevel: Boolean): AppEvent?

    fun createChallengeRecommendationClicked(adaptiveSessionId: String?, disciplineCategory: Category?,
                                             bestChallenge: BestChallengeRecommended, mainLibraryBookId: String?): AppEvent?

    /** The older quiz screen: a quiz of the chapter was finished (the chapter joins the session history). */
    fun onQuizFinishedInChapter(chapterCategory: Category?)

    fun createAdaptiveIRTQuizEnded(parentCategory: Category?, quizType: ContentType?): AppEvent?

    fun createAdaptiveLeftWithoutClickEvent(adaptiveSessionId: String?, parentCategory: Category?, hasClickedOrAnotherLevel: Boolean): AppEvent?

}
