/*
 * Holds one app event as a flat storage row. The associated model and the date are kept as
 * strings, and objectId and isSynced are fields that AppEvent lacks.
 */
package com.jaldevan.balthazar.android.appEvents.database.entities

class DBAppEvent {

    @JvmField
    var objectId: Long = 0

    @JvmField
    var appId: String? = null

    @JvmField
    var member: String? = null

    @JvmField
    var appVersion: String? = null

    @JvmField
    var libraryBookId: String? = null

    @JvmField
    var associatedModel: String? = null

    @JvmField
    var contentId: String? = null

    @JvmField
    var eventType: String? = null

    @JvmField
    var eventData: Map<String, @JvmSuppressWildcards Any?>? = null

    @JvmField
    var eventDate: String? = null

    @JvmField
    var isSynced: Boolean = false

}
