/*
 * End-of-exercise settings mapped by Moshi: a nullable contentHtml and an openURLinExternalBrowser
 * flag that defaults to false.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiExerciceEndConfig {
    var contentHtml: String? = null
    var openURLinExternalBrowser: Boolean = false
}
