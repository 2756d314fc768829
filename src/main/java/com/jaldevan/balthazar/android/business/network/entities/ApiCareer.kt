/*
 * Holds six nullable string properties describing a career. Each starts as null and is read from
 * the JSON key of the same name.
 */
package com.jaldevan.balthazar.android.business.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiCareer {

    var id: String? = null
    var title: String? = null

    var mediaId: String? = null

    var sectionId: String? = null

    var sponsorInfoId: String? = null

    var sponsorId: String? = null
}
