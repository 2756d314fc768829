/*
 * Splits a stored "type:id" child string into a Pair of (id, type), in that reversed order; for
 * example "t:7" gives ("7", "t"). Blank input or a missing part gives empty strings.
 */
@file:JvmName("DBCategoryInverseMapperKt")

package com.jaldevan.balthazar.android.content.database.mappers

import com.jaldevan.balthazar.android.content.database.entities.DB_CHILD_TYPE_SEPARATOR

fun fromDBCategoryChild(childAsString: String?): Pair<String, String> {
    if (childAsString.isNullOrBlank()) {
        return Pair("", "")
    }
    val childArray = childAsString.split(DB_CHILD_TYPE_SEPARATOR)
    return Pair(childArray.getOrNull(1) ?: "", childArray.getOrNull(0) ?: "")

}
