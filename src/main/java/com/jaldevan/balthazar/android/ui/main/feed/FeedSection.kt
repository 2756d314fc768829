package com.jaldevan.balthazar.android.ui.main.feed

import com.jaldevan.balthazar.android.feed.model.FeedItem

/** A section regroups multiple [FeedItem]s in a section of the feed with a given [Type]. */
data class FeedSection(val type: Type, val items: List<FeedItem>) {
    /**
     * Four types bucket items by age, and FRIENDS groups them by source.
     */
    enum class Type { TODAY, LAST_WEEK, LAST_MONTH, OLDER, FRIENDS }
}
