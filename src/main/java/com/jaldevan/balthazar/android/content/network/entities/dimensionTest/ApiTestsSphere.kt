/*
 * Holds a sphere's optional name and its list of score terms, which is empty until assigned.
 */
package com.jaldevan.balthazar.android.content.network.entities.dimensionTest

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiTestsSphere {
    var name: String? = null
    var scoreTerms: List<ApiScoreTerm> = mutableListOf()
}
