/*
 * Builds a FileUserProfileField from a UserProfileField by copying name, title, value and value
 * id, and a null input gives null. FileUserProfileMapperInverse applies it to every field of a
 * profile before storage.
 */
package com.jaldevan.balthazar.android.user.storage.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.user.model.UserProfileField
import com.jaldevan.balthazar.android.user.storage.entities.FileUserProfileField

class FileUserProfileFieldMapperInverse: Mapper<UserProfileField?, FileUserProfileField?> {

    override fun map(model: UserProfileField?): FileUserProfileField? {
        model?.let {
            return FileUserProfileField().apply {
                name = it.name
                title = it.title
                value = it.value
                valueId = it.valueId
            }
        }
        return null
    }
}
