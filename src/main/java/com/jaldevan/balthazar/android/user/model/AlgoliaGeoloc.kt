/*
 * Latitude and longitude pair stored as plain doubles, with no range check.
 */
package com.jaldevan.balthazar.android.user.model

data class AlgoliaGeoloc(
    val lat: Double,
    val lng: Double
)
