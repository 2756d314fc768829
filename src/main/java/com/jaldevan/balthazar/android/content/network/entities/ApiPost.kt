/*
 * Holds one post as received over the network: text fields, media children, test analysis messages
 * and spheres, and display limits. It is marked with @JsonClass and has no @Json renames, so Moshi
 * matches JSON keys to property names directly.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.jaldevan.balthazar.android.content.network.entities.dimensionTest.ApiTestAnalysisMessage
import com.jaldevan.balthazar.android.content.network.entities.dimensionTest.ApiTestsSphere
import com.jaldevan.balthazar.android.core.network.entities.content.ApiChild
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiPost {

    @JvmField
    var id: String? = null
    @JvmField
    var title: String? = null
    @JvmField
    var excerpt: String? = null
    @JvmField
    var content: String? = null
    @JvmField
    var contentType: String? = null
    @JvmField
    var displayType: String? = null
    var generatedByMemberId: String? = null
    @JvmField
    var medias: List<ApiChild>? = null
    @JvmField
    var exercisesWithDimensions: List<String>? = null
    @JvmField
    var needRefresh: Boolean? = null
    @JvmField
    var textToSpeech: Boolean? = null
    @JvmField
    var testAnalysisMessages: List<ApiTestAnalysisMessage>? = null
    @JvmField
    var testSpheres :List<ApiTestsSphere>? = null
    @JvmField
    var onDemand: Boolean? = null

    /**
     * These three limits start at 0 instead of null, so an instance built in code reads 0 until a
     * value is assigned.
     */
    @JvmField
    var nbBestSpheresDisplay: Int? = 0
    @JvmField
    var nbWorstSpheresDisplay: Int? = 0
    @JvmField
    var maxAnalysisMessagesDisplay: Int? = 0

}
