/*
 * Converts a stored profile into a UserProfile by mapping each stored field through
 * FileUserProfileFieldMapper. A null profile gives null.
 */
package com.jaldevan.balthazar.android.user.storage.mappers

import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.user.model.UserProfile
import com.jaldevan.balthazar.android.user.model.UserProfileField
import com.jaldevan.balthazar.android.user.storage.entities.FileUserProfile

class FileUserProfileMapper: Mapper<FileUserProfile?, UserProfile?> {

    override fun map(model: FileUserProfile?): UserProfile? {
        model?.let {
            // If the mapped list comes back null, the profile gets an empty list rather than null,
            // and fields that map to null are dropped.
            val profileItems : List<UserProfileField> = ListMapper(FileUserProfileFieldMapper())
                .map(it.profileFieldList)?.filterNotNull() ?: emptyList()
            return UserProfile(profileItems)
        }
        return null
    }
}
