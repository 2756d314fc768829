/*
 * Holds string extra keys, each valued as its own name, and three mutable fields on one shared
 * object that any caller can set or read.
 */
package com.jaldevan.balthazar.android

import com.jaldevan.balthazar.android.forms.model.Form

object SharedBundle {
    const val EXTRA_ID: String = "EXTRA_ID"
    const val EXTRA_CATEGORY: String = "EXTRA_CATEGORY"
    const val EXTRA_CONTENT_TYPE: String = "EXTRA_CONTENT_TYPE"
    const val EXTRA_POST: String = "EXTRA_POST"
    const val EXTRA_QUIZ: String = "EXTRA_QUIZ"
    const val EXTRA_LIBRARY_BOOK: String = "EXTRA_LIBRARY_BOOK"
    const val EXTRA_LIBRARY_BOX: String = "EXTRA_LIBRARY_BOX"

    var tempData: Any? = null
    var tempForm: Form? = null
    /**
     * The key type allows null, and the map starts as an empty HashMap.
     */
    var tempMapData: MutableMap<String?, Any> = HashMap()
}
