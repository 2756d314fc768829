/*
 * Stored adaptive item: string id, type and raw JSON, with numeric objectId.
 */
package com.jaldevan.balthazar.android.adaptive.database.entities

class DBAdaptiveItemWithRecommendations {
    var objectId: Long = 0
    var id: String? = null
    var type: String? = null
    var rawJson: String? = null
}
