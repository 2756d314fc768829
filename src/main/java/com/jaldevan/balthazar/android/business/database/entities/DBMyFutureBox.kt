/*
 * Plain holder for one box. Its children are stored as strings, each a child type and id joined by
 * the separator below.
 */
package com.jaldevan.balthazar.android.business.database.entities

/**
 * Type "a" and id "7" give "a:7". When read back, only the text between the first and second
 * separator becomes the id.
 */
const val DB_MYFUTURE_BOX_CHILD_TYPE_SEPARATOR = ":"

class DBMyFutureBox {
    var objectId: Long = 0
    var id: String? = null
    var source: String? = null
    var title: String? = null
    var icon: String? = null
    var type: String? = null
    var description: String? = null
    var backgroundColorCode: String? = null
    var appEventSectionId: String? = null
    var emptyMessage: String? = null
    var deeplink: String? = null
    var libraryBookId: String? = null
    var hidden: Boolean = false
    var children: List<String>? = null
    var doNotShuffleChildren: Boolean = false
    var initialDisplayCount: Int = 0
    var needsSubscription: Boolean = false
    var displayCareerBasket: Boolean = false
    var isRoot: Boolean = false
    var isFooter: Boolean = false
}
