/*
 * Holds the two optional boxes read from the response; each one stays null when it is absent.
 */
package com.jaldevan.balthazar.android.business.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiMyFuture {
    var myFuture: ApiMyFutureBox? = null
    var schoolBasket: ApiMyFutureBox? = null
}
