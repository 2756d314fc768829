/*
 * Does the same index lookup for item keys: it finds items[index] and returns that item's key.
 */
package com.jaldevan.balthazar.android.ui.main.feed

import com.jaldevan.balthazar.android.feed.model.FeedItem

internal class FeedItemKeyAt(
    private val key: (FeedItem) -> Any,
    private val items: List<FeedItem>,
) : (Int) -> Any {

    override fun invoke(index: Int) = key(items[index])
}
