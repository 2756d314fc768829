/*
 * Stored challenge: its id, app, discipline, title and icon ids, plus a numeric objectId.
 */
package com.jaldevan.balthazar.android.adaptive.database.entities

class DBChallenge {
    var objectId: Long = 0
    var id: String? = null
    var appId: String? = null
    var disciplineId: String? = null
    var title: String? = null
    var iconId: String? = null
}
