/*
 * Customer info row: id and book id as columns, the rest as raw JSON.
 */
package com.jaldevan.balthazar.android.content.database.entities

class DBCustomerInfo {
    var id: String = ""
    var libraryBookId: String? = null

    var rawJson: String? = null

    var objectId: Long = 0
}
