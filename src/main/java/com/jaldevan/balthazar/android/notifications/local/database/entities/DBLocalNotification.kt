package com.jaldevan.balthazar.android.notifications.local.database.entities

class DBLocalNotification {

    var id : String? = null
    var triggerTime :Long = 0

    var objectId : Long = 0
    /**
     * Comma-joined list of ids written by the inverse mapper and split back on read, so no id may
     * itself contain a comma.
     */
    var objectIds : String? = null

    var typeIdentifier: String? = null

    var descriptionLabelParameter: String? = null
}
