/*
 * Converts a network ApiFavorite into the Favorite model field for field, returning null when the
 * input is null.
 */
package com.jaldevan.balthazar.android.memberData.favorites.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.memberData.favorites.model.Favorite
import com.jaldevan.balthazar.android.memberData.favorites.network.entities.ApiFavorite

class ApiFavoriteMapper: Mapper<ApiFavorite?, Favorite?> {
    override fun map(model: ApiFavorite?): Favorite? {
        if (model == null) return null
        return Favorite(model.id, model.contextId, model.contentType)
    }
}
