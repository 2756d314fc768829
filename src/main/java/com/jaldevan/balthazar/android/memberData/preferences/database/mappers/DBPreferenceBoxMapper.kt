/*
 * Converts a UserPreferenceBox into a DBUserPreferenceBox for storage. It copies the name, the
 * title and the master flag, and flattens each typed child reference into a "type:id" string that
 * DBPreferenceBoxInverseMapper splits back apart. A null box maps to null.
 */
package com.jaldevan.balthazar.android.memberData.preferences.database.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.memberData.preferences.database.entities.DBUserPreferenceBox
import com.jaldevan.balthazar.android.memberData.preferences.model.UserPreferenceBox

/**
 * The inverse mapper splits on a literal ":", so changing this value would stop stored children
 * from being read back.
 */
const val DB_PREFERENCE_BOX_CHILD_TYPE_SEPARATOR = ":"

class DBPreferenceBoxMapper : Mapper<UserPreferenceBox?, DBUserPreferenceBox?> {

    override fun map(model: UserPreferenceBox?): DBUserPreferenceBox? {

        return model?.run {

            DBUserPreferenceBox().apply {
                name = model.name
                title = model.title
                isMasterBoolean = model.isMasterBoolean
                children = flattenChildren(model)
            }

        }

    }

    private fun flattenChildren(model: UserPreferenceBox): List<String> {

        // Children without a usable type can't be stored as "type:id"
        return model.childList.filter { !it.type?.apiValue().isNullOrEmpty() }
            .map { flattenChild(it) }

    }

    companion object {

        /**
         * A child with type apiValue "video" and id "7" becomes "video:7". A null type would be
         * written as the text "null", which is why flattenChildren drops untyped children first.
         */
        fun flattenChild(child: ContentChild): String {
            return "${child.type?.apiValue()}$DB_PREFERENCE_BOX_CHILD_TYPE_SEPARATOR${child.id}"
        }

    }

}
