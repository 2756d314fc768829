/*
 * Dimension-test settings for an exercise, holding Moshi-mapped lists of ApiDimension entries and
 * of possibly null result post ids, both null by default.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.jaldevan.balthazar.android.content.network.entities.dimensionTest.ApiDimension
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiExerciceDimensionTestConfig {

    @Json
    var dimensions: List<ApiDimension>? = null

    @Json
    var resultPostIds: List<String?>? = null
}
