/*
 * Implements the feed network calls on a Retrofit instance that is supplied after construction.
 * The constructor registers this object with the NetworkManager as a data module plugin.
 * initWithRetrofit must run before any request, because it creates the api proxy that every
 * suspend method uses, and api is lateinit. Marking items read and posting actions go through
 * wrapRetrofitCall with the stored header inspectors. Fetching the feed uses the response-time
 * wrapper, which is not given them.
 */
package com.jaldevan.balthazar.android.feed.network

import com.jaldevan.balthazar.android.core.network.CallResponse
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.wrapRetrofitCall
import com.jaldevan.balthazar.android.core.network.wrapRetrofitCallWithResponseTime
import com.jaldevan.balthazar.android.core.network.retrofit.interceptors.IRetrofitCallbackResponseHeadersInspector
import com.jaldevan.balthazar.android.feed.model.FeedItem
import com.jaldevan.balthazar.android.feed.network.entities.ApiFeedActionResponse
import com.jaldevan.balthazar.android.feed.network.entities.ApiFeedResponse
import retrofit2.Retrofit
import timber.log.Timber

class FeedNetworkService(mainAppNetworkManager: NetworkManager) : IFeedNetworkService {

    private lateinit var api: FeedApiWebService
    private lateinit var retrofit: Retrofit
    /**
     * Stays null until initWithRetrofit runs, and is handed as given to wrapRetrofitCall.
     */
    private var headersInspectorsList: List<IRetrofitCallbackResponseHeadersInspector>? = null

    init {
        mainAppNetworkManager.addDataModulePlugin(this)
    }

    override fun initWithRetrofit(retrofit: Retrofit, headersInspectorsList: List<IRetrofitCallbackResponseHeadersInspector>?) {
        Timber.i("Init FeedNetworkService with Retrofit")
        this.retrofit = retrofit
        this.api = retrofit.create(FeedApiWebService::class.java)
        this.headersInspectorsList = headersInspectorsList
    }

    override suspend fun getFeedItemsList(): CallResponse<ApiFeedResponse?> {
        return wrapRetrofitCallWithResponseTime { api.getFeed() }
    }

    override suspend fun postFeedItemsRead(itemIds: List<String>) {
        // The body is an object with one key, readIds, holding the list. An empty list is not
        // filtered out here.
        wrapRetrofitCall(headersInspectorsList) { api.setFeedItemsRead(mapOf("readIds" to itemIds)) }
    }

    override suspend fun postFeedItemAction(feedItemId: String?, feedItemAction: FeedItem.Action): ApiFeedActionResponse? =
            wrapRetrofitCall(headersInspectorsList) {
                // Retrofit rejects null @Path values, so a null id is replaced by the empty
                // string.
                api.postFeedAction(feedItemId ?: "", feedItemAction.adamActionParameters)
            }
}
