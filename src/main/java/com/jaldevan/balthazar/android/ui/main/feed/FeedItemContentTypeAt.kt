/*
 * Turns a per-item content-type function into one that takes a list index, by looking the item up
 * in items.
 */
package com.jaldevan.balthazar.android.ui.main.feed

import com.jaldevan.balthazar.android.feed.model.FeedItem

internal class FeedItemContentTypeAt(
    private val contentType: (FeedItem) -> Any?,
    private val items: List<FeedItem>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? = contentType(items[index])
}
