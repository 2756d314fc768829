/*
 * Builds a new favorites row from a Favorite model and returns null for null input; only the id,
 * content type and context id are copied.
 */
package com.jaldevan.balthazar.android.memberData.favorites.database.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.memberData.favorites.database.entities.DBFavorite
import com.jaldevan.balthazar.android.memberData.favorites.model.Favorite

class DBFavoriteMapperInverse: Mapper<Favorite?, DBFavorite?> {

    override fun map(model: Favorite?): DBFavorite ?{
        if (model == null) return null
        // The row key stays 0, so Room generates it on insert; member and sync marker stay null
        // for the caller to fill.
        val dbFavorite = DBFavorite()
        dbFavorite.id = model.id
        dbFavorite.contentType = model.contentType
        dbFavorite.contextId = model.contextId
        return dbFavorite
    }
}
