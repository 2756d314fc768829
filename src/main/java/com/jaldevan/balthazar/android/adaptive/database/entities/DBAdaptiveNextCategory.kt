/*
 * Holds one chapter's category id alongside the whole chapter serialized as JSON.
 */
package com.jaldevan.balthazar.android.adaptive.database.entities

class DBAdaptiveNextCategory {

    var objectId: Long = 0

    var categoryId: String? = null

    var rawJson: String? = null

}
