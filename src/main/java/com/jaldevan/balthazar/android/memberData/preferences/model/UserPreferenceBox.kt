/*
 * Groups preferences into a tree: a box holds child references in childList and resolved items in
 * children, which can be preferences or nested boxes. safeChildren keeps only preferences of a
 * known type and boxes that contain a preference at some depth. containsOtherBoxes works on that
 * filtered list.
 */
package com.jaldevan.balthazar.android.memberData.preferences.model

import com.jaldevan.balthazar.android.core.model.content.ContentChild

const val PREFERENCE_BOX_ROOT_NAME = "root"

data class UserPreferenceBox(val name: String?, val title: String?, val isMasterBoolean: Boolean, val childList: List<ContentChild>, var children: List<UserPreferenceItem> = emptyList()): UserPreferenceItem {

    val safeChildren: List<UserPreferenceItem>
        get() = children.filter { item ->
            (item is UserPreference && item.isOfKnownType()) || (item is UserPreferenceBox && item.hasLeaves())
        }

    fun containsOtherBoxes(): Boolean {

        val safeChildren = safeChildren

        if ( safeChildren.isEmpty()) { return false }

        for (item in safeChildren) {
            if (item is UserPreferenceBox) { return true }
        }

        return false

    }

    /**
     * Searches the raw children depth-first and stops at the first preference found, even one of
     * unknown type, so a box that holds only empty boxes has no leaves.
     */
    fun hasLeaves(): Boolean {
        var hasLeaves = false

        for (item in children) {

            hasLeaves = when(item) {

                is UserPreference -> {
                    true
                }
                is UserPreferenceBox -> {
                    item.hasLeaves()
                }
                else -> {
                    false
                }
            }

            if (hasLeaves) { break }

        }

        return hasLeaves
    }

}
