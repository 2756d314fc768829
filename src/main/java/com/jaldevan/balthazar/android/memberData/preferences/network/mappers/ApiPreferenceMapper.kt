/*
 * Turns a nullable network preference into a UserPreference, replacing each missing text field
 * with an empty string.
 */
package com.jaldevan.balthazar.android.memberData.preferences.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.memberData.preferences.model.UserPreference
import com.jaldevan.balthazar.android.memberData.preferences.network.entities.ApiPreference

class ApiPreferenceMapper : Mapper<ApiPreference?, UserPreference?> {
    override fun map(model: ApiPreference?): UserPreference? {
        model ?: return null

        // Empty strings stand in for null so UserPreference gets non-null text, while locked is
        // passed on unchanged.
        val name = model.name ?: ""
        val title = model.title ?: ""
        val descriptionHTML = model.descriptionHTML ?: ""
        val type = model.type ?: ""
        val locked = model.locked

        return UserPreference(name, title, descriptionHTML, type, locked)
    }
}
