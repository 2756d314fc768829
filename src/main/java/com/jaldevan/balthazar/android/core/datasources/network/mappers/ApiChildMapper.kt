/*
 * Turns an ApiChild from the network into a domain ContentChild, resolving its type string through
 * ContentChildType.fromApiValue.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers

import com.jaldevan.balthazar.android.core.network.entities.content.ApiChild
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.utils.TextUtils

class ApiChildMapper : Mapper<ApiChild?, ContentChild?> {

    override fun map(model: ApiChild?): ContentChild? {
        // An entry with a null or empty id is treated like a missing entry and yields null, the
        // same as null input.
        if (model == null || TextUtils.isEmpty(model.id)){
            return null
        }

        return ContentChild(model.id, ContentChildType.fromApiValue(model.type))
    }
}
