package com.jaldevan.balthazar.android.library.network.entities

/**
 * What the library boxes and books read from the API have in common.
 */
abstract class ApiLibraryItem {
    var id: String? = null
    var contentType: String? = null
}
