/*
 * Copies an API profile field's name, label, value and valueId, in that order, into a
 * UserProfileField. A null input gives null, which ApiProfileFieldListMapper then drops with
 * filterNotNull.
 */
package com.jaldevan.balthazar.android.user.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.user.model.UserProfileField
import com.jaldevan.balthazar.android.user.network.entities.ApiProfileField

class ApiProfileFieldMapper : Mapper<ApiProfileField?, UserProfileField?> {

    override fun map(model: ApiProfileField?): UserProfileField? {
        if (model == null) {
            return null
        }
        return UserProfileField(
            model.name,
            model.label,
            model.value,
            model.valueId
        )
    }

}
