/*
 * Turns a ContentChild back into an ApiChild, copying the id and writing the type's API string
 * into both type and contentType. ApiChildMapper reads type first and falls back to contentType,
 * so it sees the same value either way.
 */
package com.jaldevan.balthazar.android.core.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.core.network.entities.content.ApiChild

/**
 * @see ApiChild
 * @see ContentChild
 */
class ApiChildInverseMapper : Mapper<ContentChild?, ApiChild?> {

    override fun map(model: ContentChild?): ApiChild? {
        if (model == null) {
            return null
        }
        return ApiChild().apply {
            id = model.id
            // A null model type leaves both API fields null.
            type = model.type?.apiValue()
            contentType = model.type?.apiValue()
        }
    }
}
