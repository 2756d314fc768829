package com.jaldevan.balthazar.android.search.model

/**
 * The content index attributes the search filters on.
 */
enum class FieldNameFilter(val fieldName: String) {
    CATEGORY_SHORT_TITLE("appInfos.shortTitle");

    companion object {
        fun fromFieldName(fieldName: String?): FieldNameFilter? = entries.firstOrNull { it.fieldName == fieldName }
    }
}
