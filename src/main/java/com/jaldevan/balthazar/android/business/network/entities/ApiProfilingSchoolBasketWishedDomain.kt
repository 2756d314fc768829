/*
 * Moshi-generated wished domain: a title and sponsor info ids, entries possibly null.
 */
package com.jaldevan.balthazar.android.business.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiProfilingSchoolBasketWishedDomain {
    var title: String? = null
    var sponsorInfoIds: List<String?>? = null
}
