/*
 * Adapts GamificationApiWebService calls to the module's callback and coroutine styles through the
 * core network helpers. On construction the service registers itself with the NetworkManager as a
 * data-module plugin. initWithRetrofit must run before any request, because api and retrofit are
 * lateinit and reading them earlier throws UninitializedPropertyAccessException. The stored header
 * inspectors go to the callback-based calls and to getProfile. The trophies request takes its
 * libraryBookId from the logged user's profile.
 */
package com.jaldevan.balthazar.android.gamification.network

import com.jaldevan.balthazar.android.core.network.CallResponse
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.retrofit.RetrofitRawCallbak
import com.jaldevan.balthazar.android.core.network.retrofit.interceptors.IRetrofitCallbackResponseHeadersInspector
import com.jaldevan.balthazar.android.core.network.wrapRetrofitCall
import com.jaldevan.balthazar.android.core.network.wrapRetrofitCallWithResponseTime
import com.jaldevan.balthazar.android.gamification.network.entities.ApiGamingBonusDetails
import com.jaldevan.balthazar.android.gamification.network.entities.ApiGamingData
import com.jaldevan.balthazar.android.gamification.network.entities.ApiMemberTrophies
import com.jaldevan.balthazar.android.gamification.network.entities.ApiPool
import com.jaldevan.balthazar.android.gamification.network.entities.ApiRankingData
import com.jaldevan.balthazar.android.user.model.UserSynchroContentType
import com.jaldevan.balthazar.android.user.network.entities.ApiProfileField
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import retrofit2.Retrofit
import timber.log.Timber

class GamificationNetworkService(private val userSessionManager: UserSessionManager,
                                 mainAppNetworkManager: NetworkManager) : IGamificationNetworkService {

    private lateinit var api: GamificationApiWebService
    private lateinit var retrofit: Retrofit
    /**
     * Stays null until initWithRetrofit supplies a list, and is forwarded unchanged.
     */
    private var headersInspectorsList: List<IRetrofitCallbackResponseHeadersInspector>? = null


    init {
        mainAppNetworkManager.addDataModulePlugin(this)
    }


    /**
     * Each call replaces the earlier Retrofit, API proxy and inspectors. The Retrofit is kept
     * because RetrofitRawCallbak needs it.
     */
    override fun initWithRetrofit(retrofit: Retrofit, headersInspectorsList: List<IRetrofitCallbackResponseHeadersInspector>?) {
        Timber.i("Init GamificationNetwrokService with Retrofit")
        this.retrofit = retrofit
        this.api = retrofit.create(GamificationApiWebService::class.java)
        this.headersInspectorsList = headersInspectorsList
    }

    override fun getTrophiesList(callback: NetworkCallback<ApiMemberTrophies>) {
        val call = api.listTrophies(getUserMainContentLibraryBookId())
        // The wrapper gets the Retrofit, the session manager and the header inspectors along with
        // the caller's callback.
        call?.enqueue(RetrofitRawCallbak(retrofit, userSessionManager, callback, headersInspectors = headersInspectorsList))
    }

    override fun getMemberPool(callback: NetworkCallback<ApiPool>) {
        val call = api.getMemberPool()
        call?.enqueue(RetrofitRawCallbak(retrofit, userSessionManager, callback, headersInspectors = headersInspectorsList))
    }

    override suspend fun getRanking(
        rankingType: String?,
        customerSponsorId: String?
    ): CallResponse<ApiRankingData?> {
        return wrapRetrofitCallWithResponseTime {
            // A null rankingType is sent as "default", so the type query is always present.
            api.getRanking(rankingType ?: "default", customerSponsorId)
        }
    }

    /**
     * Reads the profile field "userContent" as a list, skips entries that are not maps, and
     * returns the "id" of the first map whose "type" resolves to MAIN_CONTENT. The result is an
     * empty string in these cases: the field is missing or not a list, no entry matches, or the
     * matching id is not a String.
     */
    private fun getUserMainContentLibraryBookId(): String {
        val libraryBooks = UserProfileUtils.getValueForField(userSessionManager.loggedUser, "userContent") as? List<*>
        libraryBooks?.forEach { synchroContent ->
            if (synchroContent is Map<*, *>) {
                val contentType = UserSynchroContentType.fromApiValue(synchroContent["type"] as? String)
                if (UserSynchroContentType.MAIN_CONTENT == contentType) {
                    // forEach is inline, so this return leaves the whole function at the first
                    // match.
                    return synchroContent["id"] as? String ?: ""
                }
            }
        }
        return ""
    }

    override suspend fun getGamingData(withStreakHistory: Boolean): CallResponse<ApiGamingData?> = wrapRetrofitCallWithResponseTime {
        // true becomes history=1. false becomes null, which leaves the parameter out.
        api.getGaming(withStreakHistory.takeIf { it }?.let { 1 })
    }

    /**
     * Uses wrapRetrofitCall without timing or header inspectors and returns the body directly.
     */
    override suspend fun useGamingBonus(bonusId: String): ApiGamingBonusDetails? = wrapRetrofitCall {
        api.useGamingBonus(mapOf("bonus" to bonusId))
    }

    override suspend fun getProfile(): List<ApiProfileField> {
        // Null list entries are dropped, and a null result becomes an empty list.
        return wrapRetrofitCall(headerInspectors = headersInspectorsList) {
            api.getProfile()
        }?.filterNotNull() ?: emptyList()
    }
}
