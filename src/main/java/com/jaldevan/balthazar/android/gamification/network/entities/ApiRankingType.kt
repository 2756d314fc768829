/*
 * Ranking type record whose three string properties all start empty, never null.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiRankingType {
  var name: String = ""
  var label: String = ""
  var iconMediaId: String = ""
}
