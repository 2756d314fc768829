/*
 * Mutable network-side event record that Moshi serializes through a generated adapter; all nine
 * fields are nullable and start as null until assigned.
 */
package com.jaldevan.balthazar.android.appEvents.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiAppEvent {

    var appId: String? = null
    var appVersion: String? = null
    var libraryBookId: String? = null
    var associatedModel: String? = null
    var member: String? = null
    var contentId : String? = null
    var eventType : String? = null
    var eventData : Map<String, Any?>? = null
    var eventDate : String? = null

}
