/*
 * Sends battle requests to the server through BattleApiWebService and returns the parsed ApiBattle
 * results. The instance registers itself with the NetworkManager when it is constructed, but it
 * only becomes usable once initWithRetrofit has supplied the Retrofit instance and the header
 * inspectors. Calling any operation before that throws UninitializedPropertyAccessException,
 * because api is lateinit. Each operation builds its request body, makes the call, and hands the
 * Response to a core wrap helper that turns it into the returned value.
 */
package com.jaldevan.balthazar.android.friends.network

import com.jaldevan.balthazar.android.core.network.CallResponse
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.retrofit.interceptors.IRetrofitCallbackResponseHeadersInspector
import com.jaldevan.balthazar.android.core.network.wrapRetrofitCall
import com.jaldevan.balthazar.android.core.network.wrapRetrofitCallWithResponseTime
import com.jaldevan.balthazar.android.friends.network.entities.ApiBattle
import retrofit2.Retrofit
import timber.log.Timber

class BattleNetworkService constructor(
    mainAppNetworkManager: NetworkManager
) : IBattleNetworkService {

    private lateinit var retrofit: Retrofit
    /**
     * Assigned only in initWithRetrofit.
     */
    private lateinit var api: BattleApiWebService
    /**
     * Passed to every wrapRetrofitCall here, but getAllBattles does not use it.
     */
    private var headersInspectorsList: List<IRetrofitCallbackResponseHeadersInspector>? = null

    //Register as a plugin to the core
    init {
        // Registration happens during construction, so the manager knows about this instance
        // before initWithRetrofit is called.
        mainAppNetworkManager.addDataModulePlugin(this)
    }

    override fun initWithRetrofit(
        retrofit: Retrofit,
        headersInspectorsList: List<IRetrofitCallbackResponseHeadersInspector>?
    ) {
        Timber.i("Init FriendsNetworkService with Retrofit")
        this.retrofit = retrofit
        // Retrofit builds the proxy implementation from the interface annotations.
        this.api = retrofit.create(BattleApiWebService::class.java)
        this.headersInspectorsList = headersInspectorsList
    }

    override suspend fun getAllBattles(): CallResponse<List<ApiBattle>?> {
        // Returns the CallResponse wrapper instead of a bare entity, and it is wrapped without the
        // header inspectors.
        return wrapRetrofitCallWithResponseTime { api.listBattles() }
    }

    override suspend fun initBattle(libraryBookId: String?, exerciseItemsIds: List<Pair<String, String>>): ApiBattle? {
        return wrapRetrofitCall(headersInspectorsList) {
            api.initBattle(
                mutableMapOf<String, Any>().apply {
                    // A null or blank id leaves the key out of the body entirely, so "" is never
                    // sent as a value.
                    if (!libraryBookId.isNullOrBlank()) {
                        put("libraryBookId", libraryBookId)
                    }
                    // Each pair becomes one object, so ("a","e1") is sent as
                    // {"id":"a","exerciseId":"e1"}. An empty list still sends "exerciseItems": [].
                    put(
                        "exerciseItems",
                        exerciseItemsIds.mapNotNull { (id: String, exerciseId: String) ->
                            mapOf("id" to id, "exerciseId" to exerciseId)
                        }.toList()
                    )
                }
            )
        }
    }

    override suspend fun addMembersForBattle(
        battleId: String,
        memberIds: List<String>
    ): ApiBattle? {
        return wrapRetrofitCall(headersInspectorsList) {
            api.addMembersForBattle(
                battleId,
                mapOf(
                    "challengedMemberIds" to memberIds
                )
            )
        }
    }

    override suspend fun joinBattle(battleId: String): ApiBattle? {
        return wrapRetrofitCall(headersInspectorsList) {
            api.joinBattle(battleId)
        }
    }

    override suspend fun updateResultsForBattle(
        battleId: String,
        exerciseItemsProgressions: List<Any?>
    ): ApiBattle? {
        return wrapRetrofitCall(headersInspectorsList) {
            api.updateResultsForBattle(
                battleId,
                exerciseItemsProgressions.filterNotNull()
            )
        }
    }
}
