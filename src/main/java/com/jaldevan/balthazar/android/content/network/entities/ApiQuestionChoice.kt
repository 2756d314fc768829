/*
 * Plain holder for one answer choice; with no @Json names, each property name is also its JSON
 * key, and all are nullable.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiQuestionChoice {
    @JvmField var content: String? = null
    @JvmField var dimension: String? = null
    @JvmField var explanation: String? = null
    @JvmField var explanationMediumId: String? = null
    @JvmField var weight: Int? = null
}
