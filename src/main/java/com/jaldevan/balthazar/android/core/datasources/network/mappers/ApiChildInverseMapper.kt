/*
 * Turns a domain ContentChild reference into the ApiChild network entity. It copies the id and
 * writes the type's API value, or null when the child has no type; a null child maps to null.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers

import com.jaldevan.balthazar.android.core.network.entities.content.ApiChild
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.ContentChild

class ApiChildInverseMapper : Mapper<ContentChild?, ApiChild?> {
    override fun map(model: ContentChild?): ApiChild? {
        if (model == null){
            return null
        }

        val apiChild = ApiChild()
        apiChild.id = model.id
        apiChild.type = if (model.type != null) model.type.apiValue() else null

        return apiChild
    }
}
