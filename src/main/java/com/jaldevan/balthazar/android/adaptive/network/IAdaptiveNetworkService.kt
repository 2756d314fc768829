package com.jaldevan.balthazar.android.adaptive.network

import com.jaldevan.balthazar.android.adaptive.model.MemberAdaptiveValue
import com.jaldevan.balthazar.android.adaptive.model.challenge.Challenge
import com.jaldevan.balthazar.android.adaptive.network.entities.ApiAdaptiveChapter
import com.jaldevan.balthazar.android.adaptive.network.entities.ApiAdaptiveItemWithRecommendations
import com.jaldevan.balthazar.android.adaptive.network.entities.ApiMemberRecommendationParameters
import com.jaldevan.balthazar.android.core.network.CallResponse
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.retrofit.DataModuleRetrofitPlugin

/**
 * Adds adaptive endpoints to a data module plugin, so implementations get their Retrofit instance
 * from the plugin initialization.
 */
interface  IAdaptiveNetworkService : DataModuleRetrofitPlugin {

    suspend fun getAdaptiveRecommendations(): CallResponse<List<ApiAdaptiveItemWithRecommendations>?>

    suspend fun getMemberRecommendationParameters(): CallResponse<List<ApiMemberRecommendationParameters>?>

    suspend fun postMemberRecommendationParameters(values: List<ApiMemberRecommendationParameters>)

    /**
     * Callback based, unlike the suspend methods above; results arrive already mapped to
     * Challenge.
     */
    fun getChallengeAdaptiveList(callback: NetworkCallback<List<Challenge>>)

    /** The member's adaptive values as the backend holds them (older member adaptive values sync). */
    fun getMemberAdaptiveValues(callback: NetworkCallback<List<MemberAdaptiveValue>>)

    /** Sends the member's pending adaptive values in one call. */
    fun postMemberAdaptiveValuesList(values: List<MemberAdaptiveValue>, callback: NetworkCallback<Void?>)

    /** The adaptive next steps of each chapter, stored as received (older next-steps sync). */
    fun getAdaptiveNextSteps(callback: NetworkCallback<List<ApiAdaptiveChapter>>)
}
