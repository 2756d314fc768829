/*
 * Defines the operations for local adaptive-learning data: per-member progress rows keyed by
 * chapter category, with a synced flag, plus a cache of next-step chapters.
 */
package com.jaldevan.balthazar.android.adaptive.database

import com.jaldevan.balthazar.android.adaptive.model.MemberAdaptiveValue
import com.jaldevan.balthazar.android.adaptive.network.entities.ApiAdaptiveChapter
import java.util.Date

interface IDBAdaptiveManager {

    fun updateMemberAdaptiveValueForChapter(categoryId: String, chapterNewCompletion: Float?,
                                            chapterNewAverageScore: Float?,
                                            lastQuizFinishedDate: Date?)

    /**
     * The Boolean tells the caller whether the chapter had no stored value before this call.
     */
    fun updateMemberAdaptiveValueForChapter(categoryId: String,
                                            recommendationRankingScore: Float?,
                                            lastRecommendationDate: Date?): Boolean

    fun getMemberAdaptiveValueForChapter(categoryId: String): MemberAdaptiveValue?

    fun getMemberAdaptiveValueListToSync(): List<MemberAdaptiveValue>

    /**
     * Receives the values that were just uploaded, and their category ids select which rows get
     * marked synced.
     */
    fun onMemberAdaptiveValueListSynced(valuesSynced: List<MemberAdaptiveValue>)

    fun storeMemberAdaptiveValues(values: List<MemberAdaptiveValue>)

    /**
     * A null or empty list clears the cached next steps.
     */
    fun storeAdaptiveNextStepsList(adaptiveList: List<ApiAdaptiveChapter>?)

    fun getAdaptiveNextForCategory(categoryId: String?): ApiAdaptiveChapter?

    fun getAdaptiveNextCategoryIdsList(): List<String>

    fun deleteStoredData()

}
