/*
 * Declares storage for adaptive recommendations and per-member recommendation parameters, both
 * looked up by content id. Parameters follow a sync cycle: pending values are read as a map keyed
 * by Long ids, and a set of Long ids is later reported back once synced. Updates accept either a
 * list or a single nullable value.
 */
package com.jaldevan.balthazar.android.adaptive.database

import com.jaldevan.balthazar.android.adaptive.model.AdaptiveMemberRecommendationParameters
import com.jaldevan.balthazar.android.adaptive.network.entities.ApiAdaptiveItemWithRecommendations

interface IDBAdaptiveV2Manager {
    fun storeAdaptiveRecommendations(values: List<ApiAdaptiveItemWithRecommendations>?)
    fun isAdaptiveRecommendationExists(contentId : String?) : Boolean
    fun getAdaptiveRecommendationForContentId(contentId : String?) : ApiAdaptiveItemWithRecommendations?

    fun storeMemberRecommendationParameters(values: List<AdaptiveMemberRecommendationParameters>)
    fun onMemberRecommendationParametersSynced(valuesSyncedObjectIds: Set<Long>)
    fun getMemberRecommendationParameters(contentId:String?) : AdaptiveMemberRecommendationParameters?
    fun getMemberRecommendationParametersToSync(): Map<Long, AdaptiveMemberRecommendationParameters>
    fun updateMemberRecommendationParameters(newMemberAdaptiveValues: List<AdaptiveMemberRecommendationParameters>)
    fun updateMemberRecommendationParameters(newMemberAdaptiveValue: AdaptiveMemberRecommendationParameters?)
    fun deleteStoredData()
}
