/*
 * Rebuilds a FeedItem from a DBFeedItem, returning null for a null item or a blank id. The raw
 * JSON is parsed into an ApiFeedItem, which is passed through ApiFeedItemMapper. The stored type,
 * date and read fields are then laid over the result.
 */
package com.jaldevan.balthazar.android.feed.database.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.feed.database.entities.DBFeedItem
import com.jaldevan.balthazar.android.feed.model.FeedItem
import com.jaldevan.balthazar.android.feed.network.entities.ApiFeedItem
import com.jaldevan.balthazar.android.feed.network.mappers.ApiFeedItemMapper
import com.squareup.moshi.Moshi

class DBFeedItemMapper(private val moshi: Moshi) : Mapper<DBFeedItem?, FeedItem?> {

    override fun map(from: DBFeedItem?): FeedItem? = from?.let { dbFeedItem ->
        if (dbFeedItem.id.isBlank()) {
            return@let null
        }
        val adapter = moshi.adapter(ApiFeedItem::class.java)
        adapter.fromJson(dbFeedItem.rawJson ?: "")?.let { apiItem ->
            apiItem.also {
                // The stored JSON has no id, so it must be put back before ApiFeedItemMapper runs.
                it.id = dbFeedItem.id
            }
            // If parsing or ApiFeedItemMapper gives null, the whole result is null. Otherwise, for
            // example, a stored type "self" becomes SELF, and any unmatched string becomes
            // UNKNOWN.
            ApiFeedItemMapper().map(apiItem)?.copy(
                    type = FeedItem.Type.fromApiValue(dbFeedItem.type),
                    date = ISO8601DateFormatter.parseISOString(dbFeedItem.date),
                    read = dbFeedItem.read
            )
        }
    }
}
