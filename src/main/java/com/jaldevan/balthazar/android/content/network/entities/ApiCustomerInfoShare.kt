/*
 * Holds the share texts of a customer info entry: a general content string and one quiz-result
 * string for each audience, each nullable.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiCustomerInfoShare {

    @Json
    var content: String? = null

    @Json
    var quizResultClassmates: String? = null

    @Json
    var quizResultFriends: String? = null

    @Json
    var quizResultParents: String? = null
}
