/*
 * A single preference setting; only the "boolean" type counts as known, and that decides whether a
 * containing box lists it in safeChildren.
 */
package com.jaldevan.balthazar.android.memberData.preferences.model

data class UserPreference(val name: String, val title: String, val descriptionHTML: String, val type: String, var isLocked: Boolean, var value: Any? = null): UserPreferenceItem {

    fun isOfKnownType(): Boolean {
        return isBooleanPreference()
    }

    fun isBooleanPreference(): Boolean {
        return "boolean" == type
    }

}
