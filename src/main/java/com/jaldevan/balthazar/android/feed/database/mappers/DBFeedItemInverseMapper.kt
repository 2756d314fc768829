/*
 * Turns a FeedItem into a DBFeedItem tagged with the member id given at construction, or returns
 * null for null input. The id and read flag are copied, the date becomes an ISO 8601 string, and
 * the type becomes its api value. The remaining content goes through ApiFeedItemInverseMapper and
 * is then serialized with Moshi.
 */
package com.jaldevan.balthazar.android.feed.database.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.feed.database.entities.DBFeedItem
import com.jaldevan.balthazar.android.feed.model.FeedItem
import com.jaldevan.balthazar.android.feed.network.entities.ApiFeedItem
import com.jaldevan.balthazar.android.feed.network.mappers.ApiFeedItemInverseMapper
import com.squareup.moshi.Moshi

class DBFeedItemInverseMapper(private val moshi: Moshi,
                              private val forMemberId: String?) : Mapper<FeedItem?, DBFeedItem?> {

    override fun map(from: FeedItem?): DBFeedItem? = from?.let { feedItem ->
        DBFeedItem().also {
            // The member id comes from the mapper's constructor, so every item mapped by one
            // instance gets the same owner.
            it.memberId = forMemberId
            it.id = feedItem.id
            it.date = ISO8601DateFormatter.formatDate(feedItem.date)
            // The UNKNOWN type stores a null type string.
            it.type = feedItem.type.apiValue
            it.read = feedItem.read

            val jsonAdapter = moshi.adapter(ApiFeedItem::class.java)
            // id, date and type already have their own fields, so they are left out of the raw JSON
            it.rawJson = jsonAdapter.toJson(ApiFeedItemInverseMapper().map(feedItem)?.also { item ->
                item.id = null
                item.date = null
                item.type = null
            })
        }
    }
}
