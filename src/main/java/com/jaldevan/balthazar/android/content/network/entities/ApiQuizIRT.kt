/*
 * Holds an optional string-to-integer map and an optional nested pair of high and low float
 * thresholds, which default to zero.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiQuizIRT {
  var midResponsesArray: Map<String, Int>? = null

  var thresholds: ApiIRTThresholds? = null

  @JsonClass(generateAdapter = true)
  class ApiIRTThresholds {
    var high: Float = 0f

    var low: Float = 0f
  }
}
