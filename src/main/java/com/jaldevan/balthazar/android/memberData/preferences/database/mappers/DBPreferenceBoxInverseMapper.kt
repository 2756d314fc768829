/*
 * Turns a stored DBUserPreferenceBox back into a UserPreferenceBox and rebuilds its child
 * references from flattened "type:id" strings. A null entity gives null, and a null children list
 * gives an empty child list. Only childList is restored; the resolved children item list keeps its
 * default empty value.
 */
package com.jaldevan.balthazar.android.memberData.preferences.database.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.memberData.preferences.database.entities.DBUserPreferenceBox
import com.jaldevan.balthazar.android.memberData.preferences.model.UserPreferenceBox

class DBPreferenceBoxInverseMapper: Mapper<DBUserPreferenceBox?, UserPreferenceBox?> {

    override fun map(model: DBUserPreferenceBox?): UserPreferenceBox? {

        return model?.run {
            UserPreferenceBox(name, title, isMasterBoolean, fromFlattenChildren(model))
        }

    }

    private fun fromFlattenChildren(model: DBUserPreferenceBox): List<ContentChild> {

        return model.children?.run {

            mapNotNull {

                val items = it.split(":")

                val childType = items.getOrNull(0)
                val childId = items.getOrNull(1)

                // For example, "video:7" splits into type "video" and id "7". An entry with no
                // colon, or with an empty part such as ":7", is dropped by mapNotNull.
                if (!childType.isNullOrEmpty() && !childId.isNullOrEmpty()) {
                    ContentChild(childId, ContentChildType.fromApiValue(childType))
                } else {
                    null
                }

            }

        } ?: emptyList()

    }

}
