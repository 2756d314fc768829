/*
 * Rebuilds a UserPreference from its stored DBUserPreference. Null name, title, description and
 * type become empty strings, the description fills descriptionHTML, and the lock flag and value
 * pass through unchanged. A null entity maps to null.
 */
package com.jaldevan.balthazar.android.memberData.preferences.database.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.memberData.preferences.database.entities.DBUserPreference
import com.jaldevan.balthazar.android.memberData.preferences.model.UserPreference

class DBPreferenceInverseMapper: Mapper<DBUserPreference?, UserPreference?> {

    override fun map(model: DBUserPreference?): UserPreference? {

        return model?.run {

            UserPreference(name.orEmpty(), title.orEmpty(), description.orEmpty(), type.orEmpty(), isLocked, value)

        }

    }

}
