/*
 * Holds three float values read from JSON, each defaulting to zero.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiQuestionIRT(
    var a: Float = 0f ,
    var b: Float = 0f ,
    var g: Float =0f
)
