/*
 * Converts an ApiFeedItem from the network into a FeedItem, rejecting items without an id and
 * filling nullable fields with defaults, so the model gets non-null values for message, flags and
 * actions.
 */
package com.jaldevan.balthazar.android.feed.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.feed.model.FeedItem
import com.jaldevan.balthazar.android.feed.network.entities.ApiFeedItem

class ApiFeedItemMapper : Mapper<ApiFeedItem?, FeedItem?> {

    override fun map(model: ApiFeedItem?): FeedItem? {
        if (model == null) {
            return null
        } else {
            // An item whose id is null, empty or only whitespace maps to null, which is what makes
            // the !! below hold.
            if (model.id.isNullOrBlank()) {
                return null
            }

            return FeedItem(
                model.id!!,
                model.title,
                model.message ?: "",
                model.fallbackTitle,
                model.fallbackMessage,
                FeedItem.Type.fromApiValue(model.type),
                ISO8601DateFormatter.parseISOString(model.date),
                model.iconMediaId,
                model.read == true,
                model.isRequest == true,
                model.actions?.mapNotNull { action ->
                    var feedAction : FeedItem.Action? = null

                    // Actions with a null or blank id or label are dropped by mapNotNull; for
                    // example, three actions where one has an empty label give two actions. A null
                    // actions list becomes an empty list.
                    if (!action?.id.isNullOrBlank()
                        && !action?.label.isNullOrBlank()) {
                        feedAction = FeedItem.Action(
                            action?.id!!,
                            action.label!!,
                            action.deeplink,
                            FeedItem.Action.Type.fromApiValue(action.type),
                            action.needRefresh == true,
                            action.minCompatAppVersion,
                            action.adamActionParameters
                        )
                    }

                    feedAction
                } ?: listOf()
            )
        }
    }
}
