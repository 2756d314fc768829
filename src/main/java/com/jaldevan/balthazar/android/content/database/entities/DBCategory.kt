/*
 * Holds one category row for local storage: queryable fields sit in their own columns, children
 * are kept as "type:id" strings, and everything else lives as JSON in rawJson. Descendant ids are
 * packed into one comma-joined string by setCategoriesDescendants and unpacked by
 * getCategoriesDescendantsIds.
 */
package com.jaldevan.balthazar.android.content.database.entities

import android.text.TextUtils

/**
 * Shared by the mappers to build and split "type:id" child strings.
 */
const val DB_CHILD_TYPE_SEPARATOR = ":"
private const val DELIMITER = ","

class DBCategory {

    var source: String? = null
    var libraryBookId: String? = null
    var disciplineId: String? = null
    var chapterId: String? = null

    var id: String? = null
    var title: String? = null
    var contentType: String? = null
    var displayHome: Boolean? = null
    var autoVisibility: Boolean? = null
    var deeplinkAliases: List<String>? = null
    var studyContent: Boolean = true

    var updatedAt: String? = null

    var categoriesDescendants: String? = null
    var children: List<String>? = null
    var hasPost: Boolean? = null
    var hasQuiz: Boolean? = null
    var customerInfoId: String? = null

    var rawJson: String? = null

    var objectId: Long = 0

    fun setCategoriesDescendants(descendantsIds: List<String>?) {
        // A null list throws here. An empty list stores an empty string, which the getter reads
        // back as an empty list.
        categoriesDescendants = TextUtils.join(DELIMITER, descendantsIds!!)
    }

    fun getCategoriesDescendantsIds(): List<String> {
        // A null or empty string yields an empty list; for example "a,b" gives [a, b].
        if (categoriesDescendants != null && categoriesDescendants!!.isNotEmpty()) {
            return TextUtils.split(categoriesDescendants, DELIMITER).toList()
        }
        return emptyList()
    }
}
