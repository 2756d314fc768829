/*
 * Turns a queued FavoriteToSynchronize into the ApiFavorite sent to the server, returning null for
 * null input. Only the id, content type and context id are copied; the delete flag does not reach
 * the result.
 */
package com.jaldevan.balthazar.android.memberData.favorites.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.memberData.favorites.model.FavoriteToSynchronize
import com.jaldevan.balthazar.android.memberData.favorites.network.entities.ApiFavorite

class ApiFavoriteToSynchronizeInverseMapper: Mapper<FavoriteToSynchronize?, ApiFavorite?> {

    override fun map(model: FavoriteToSynchronize?): ApiFavorite?{
        if (model == null) return null
        // The delete flag has no field on ApiFavorite, so whether this is an add or a delete must
        // be decided by the caller.
        val apiFavorite = ApiFavorite()
        apiFavorite.id = model.id
        apiFavorite.contentType = model.contentType
        apiFavorite.contextId = model.contextId
        return apiFavorite
    }
}
