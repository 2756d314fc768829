/*
 * Contract for the feed network layer. Extending DataModuleRetrofitPlugin lets the network manager
 * hand it a Retrofit instance.
 */
package com.jaldevan.balthazar.android.feed.network

import com.jaldevan.balthazar.android.core.network.CallResponse
import com.jaldevan.balthazar.android.core.network.retrofit.DataModuleRetrofitPlugin
import com.jaldevan.balthazar.android.feed.model.FeedItem
import com.jaldevan.balthazar.android.feed.network.entities.ApiFeedActionResponse
import com.jaldevan.balthazar.android.feed.network.entities.ApiFeedResponse

interface IFeedNetworkService : DataModuleRetrofitPlugin {

    suspend fun getFeedItemsList(): CallResponse<ApiFeedResponse?>

    suspend fun postFeedItemsRead(itemIds: List<String>)

    /**
     * Both the id and the result are nullable. The implementation swaps a null id for an empty
     * string.
     */
    suspend fun postFeedItemAction(feedItemId: String?, feedItemAction: FeedItem.Action): ApiFeedActionResponse?

}
