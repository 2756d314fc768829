/*
 * Converts a domain FeedItem back into the network ApiFeedItem entity, copying each field and
 * turning the date, the item type and each action's type into their API string forms, the reverse
 * direction of ApiFeedItemMapper.
 */
package com.jaldevan.balthazar.android.feed.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.feed.model.FeedItem
import com.jaldevan.balthazar.android.feed.network.entities.ApiFeedItem
import com.jaldevan.balthazar.android.feed.network.entities.ApiFeedItemAction

class ApiFeedItemInverseMapper: Mapper<FeedItem?, ApiFeedItem?> {

    override fun map(model: FeedItem?): ApiFeedItem? {
        // A null model gives null; otherwise a new entity is built and filled, so the model itself
        // is never changed.
        return model?.let {
            val item = ApiFeedItem().apply {
                id = it.id
                title = it.title
                message = it.message
                fallbackTitle = it.fallbackTitle
                fallbackMessage = it.fallbackMessage
                date = ISO8601DateFormatter.formatDate(it.date)
                iconMediaId = it.iconMediaId
                type = it.type.apiValue
                isRequest = it.isRequest
                read = it.read
                // Every action is converted with no filtering, so the entity's list has the same
                // size and order as the model's list.
                actions = it.actions.map { action ->
                    ApiFeedItemAction().apply {
                        id = action.id
                        label = action.label
                        type = action.type.apiValue
                        deeplink = action.deeplink
                        needRefresh = action.needRefresh
                        minCompatAppVersion = action.minCompatAppVersion
                        adamActionParameters = action.adamActionParameters
                    }
                }
            }

            item
        }
    }

}
