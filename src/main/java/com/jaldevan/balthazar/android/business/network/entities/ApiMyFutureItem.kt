package com.jaldevan.balthazar.android.business.network.entities

/**
 * Common parent of the items of a my future box: boxes and sponsor infos.
 */
abstract class ApiMyFutureItem {
    var id: String? = null
    var contentType: String? = null
}
