/*
 * Copies a stored profile field's name, title, value and value id into a UserProfileField, and
 * maps a null input to null. FileUserProfileMapper uses it for each field of a profile.
 */
package com.jaldevan.balthazar.android.user.storage.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.user.model.UserProfileField
import com.jaldevan.balthazar.android.user.storage.entities.FileUserProfileField

class FileUserProfileFieldMapper: Mapper<FileUserProfileField?, UserProfileField?> {

    override fun map(model: FileUserProfileField?): UserProfileField? {
        model?.let {
            return UserProfileField(it.name, it.title, it.value, it.valueId)
        }
        return null
    }
}
