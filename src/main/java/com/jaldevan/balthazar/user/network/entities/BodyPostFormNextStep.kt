/*
 * Mutable holder whose properties all start null, serialized through the JsonAdapter classes
 * requested by @JsonClass; its nested step carries an id, an index and a map of member values.
 */
package com.jaldevan.balthazar.user.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class BodyPostFormNextStep {
    var profilingId: String? = null
    var placeholderId: String? = null
    var step: BodyPostFormNextStepStep? = null
    var goBackTo: String? = null
    var goBackFrom: String? = null
    var refreshProfiling: String? = null
    /**
     * JvmName replaces Kotlin's default accessor names isEnd/setEnd with getIsEnd/setIsEnd.
     */
    @get:JvmName("getIsEnd")
    @set:JvmName("setIsEnd")
    var isEnd: Boolean? = null

    @JsonClass(generateAdapter = true)
    class BodyPostFormNextStepStep {
        var id: String? = null
        var index: Int? = null
        var memberValues: Map<String, Any?>? = null
    }
}
