/*
 * Turns a nullable network box into a UserPreferenceBox. Name and title pass through unchanged,
 * the flag becomes a plain boolean, and children are rebuilt as ContentChild values.
 */
package com.jaldevan.balthazar.android.memberData.preferences.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.memberData.preferences.model.UserPreferenceBox
import com.jaldevan.balthazar.android.memberData.preferences.network.entities.ApiPreferencesBox

class ApiPreferenceBoxMapper : Mapper<ApiPreferencesBox?, UserPreferenceBox?> {
    override fun map(model: ApiPreferencesBox?): UserPreferenceBox? {
        model ?: return null

        val name = model.name
        val title = model.title
        // == true maps both null and false to false.
        val isMasterBoolean = model.isMasterBoolean == true
        // A null list becomes empty and null entries are dropped, so [null, child] yields one
        // ContentChild whose type comes from ContentChildType.fromApiValue.
        val children = model.children?.filterNotNull()
            ?.map { child ->
                ContentChild(
                    child.name,
                    ContentChildType.fromApiValue(child.type)
                )
            }?.toList() ?: emptyList()

        return UserPreferenceBox(
            name = name,
            title = title,
            isMasterBoolean = isMasterBoolean,
            childList = children
        )
    }
}
