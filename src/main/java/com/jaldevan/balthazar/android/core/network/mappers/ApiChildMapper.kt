/*
 * Builds a ContentChild from an ApiChild, dropping the entry entirely when there is no usable id.
 */
package com.jaldevan.balthazar.android.core.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.network.entities.content.ApiChild
import com.jaldevan.balthazar.android.core.utils.TextUtils

class ApiChildMapper : Mapper<ApiChild?, ContentChild?> {

    override fun map(model: ApiChild?): ContentChild? {
        // A null model or an id that TextUtils reports as empty both yield null, so callers must
        // handle a missing child.
        if (model == null || TextUtils.isEmpty(model.id)) {
            return null
        }

        // type takes precedence; contentType is consulted only when type is null, and both being
        // null passes null to fromApiValue.
        val contentChildTypeStr = model.type ?: model.contentType

        return ContentChild(
                id = model.id,
                type = ContentChildType.fromApiValue(contentChildTypeStr)
        )
    }
}
