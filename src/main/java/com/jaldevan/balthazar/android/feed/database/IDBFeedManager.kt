/*
 * Contract for local feed storage: storing and listing items, marking reads, and passing pending
 * reads to synchronisation and back.
 */
package com.jaldevan.balthazar.android.feed.database

import com.jaldevan.balthazar.android.feed.model.FeedItem

interface IDBFeedManager {

    fun storeFeedItems(items: List<FeedItem>)
    fun getFeedItemList(filterOnType: FeedItem.Type?): List<FeedItem>
    fun setFeedItemsRead(itemIds: List<String>)
    fun getFeedItemsUnreadCount(): Int
    fun getFeedItemsReadToSynchronize() : Map<Long, String>
    fun onFeedItemsReadSynchronized(synchronizedIds: Set<Long>)
    fun deleteData()
}
