/*
 * Turns a stored favorites row into the Favorite model, passing null through; the row key, member
 * and sync marker are not carried into the model.
 */
package com.jaldevan.balthazar.android.memberData.favorites.database.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.memberData.favorites.database.entities.DBFavorite
import com.jaldevan.balthazar.android.memberData.favorites.model.Favorite

class DBFavoriteMapper: Mapper<DBFavorite?, Favorite?> {

    override fun map(model: DBFavorite?): Favorite? {
        if (model == null) return null
        // Arguments follow Favorite's constructor order: id, then context id, then content type.
        return Favorite(model.id, model.contextId, model.contentType)
    }
}
