/*
 * Holds an analysis message: optional icon, title and comment strings, plus a criteria list that
 * starts empty.
 */
package com.jaldevan.balthazar.android.content.network.entities.dimensionTest

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiTestAnalysisMessage {
    var icon: String? = null
    var title: String? = null
    var comment: String? = null
    var criteria: List<ApiTestAnalysisCriteria> = mutableListOf()
}
