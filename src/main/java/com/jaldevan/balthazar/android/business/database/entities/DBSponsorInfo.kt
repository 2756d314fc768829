/*
 * Stored sponsor info: id, source, title, domain and sponsor id lists, and raw JSON.
 */
package com.jaldevan.balthazar.android.business.database.entities

class DBSponsorInfo {
    var objectId: Long = 0
    var id: String? = null
    var source: String? = null
    var title: String? = null
    var domainIds: List<String>? = null
    var sponsorIds: List<String>? = null
    var rawJson: String? = null
}
