/*
 * Converts a UserProfile into a FileUserProfile for storage, mapping every field through
 * FileUserProfileFieldMapperInverse, and a null profile gives null.
 */
package com.jaldevan.balthazar.android.user.storage.mappers

import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.user.model.UserProfile
import com.jaldevan.balthazar.android.user.storage.entities.FileUserProfile

class FileUserProfileMapperInverse: Mapper<UserProfile?, FileUserProfile?> {

    override fun map(model: UserProfile?): FileUserProfile? {
        model?.let {
            return FileUserProfile().apply {
                // Fields that map to null are left out of the stored list.
                profileFieldList = ListMapper(FileUserProfileFieldMapperInverse())
                    .map(it.profileItemList).filterNotNull()
            }
        }
        return null
    }
}
