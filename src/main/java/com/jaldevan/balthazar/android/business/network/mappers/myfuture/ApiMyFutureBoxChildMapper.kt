/*
 * Turns one network ApiChild into a ContentChild that holds only its id and a type obtained from
 * contentType through ContentChildType.fromApiValue; a child with a null or blank id becomes null.
 */
package com.jaldevan.balthazar.android.business.network.mappers.myfuture

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.network.entities.content.ApiChild

internal class ApiMyFutureBoxChildMapper : Mapper<ApiChild?, ContentChild?> {

    override fun map(model: ApiChild?): ContentChild? {
        if (model == null || model.id.isNullOrBlank()) {
            return null
        }
        return ContentChild(
            id = model.id,
            type = ContentChildType.fromApiValue(model.contentType)
        )
    }

}
