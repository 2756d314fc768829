/*
 * Holds one local notification in flat, storable form: the trigger time as a long, the ids as
 * text, and the object ids joined by commas into one string.
 */
package com.jaldevan.balthazar.android.notifications.local.database.entities

class DBLocalNotification {

    @JvmField
    var id : String? = null
    @JvmField
    var triggerTime :Long = 0

    @JvmField
    var objectId : Long = 0
    @JvmField
    var objectIds : String? = null

    @JvmField
    var typeIdentifier: String? = null

    @JvmField
    var descriptionLabelParameter: String? = null
}
