/*
 * Mutable holder for a member's pool: its division, its icons, a countdown in seconds, its
 * position, labels, ranks and divisions, plus texts for the empty and pool-update states. The
 * lists default to empty, and the numbers default to 0.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiPool {

  var memberId: String? = null
  var divisionName: String? = null
  var icon: String? = null
  var secondsLeft: Long = 0
  var positionIndicator: String? = null
  var positionInPool: Int? = 0
  var labels: ApiPoolLabels? = null

  var ranks: List<ApiPoolRank>? = emptyList()
  var divisions: List<ApiChampionshipDivision>? = emptyList()
  var emptyTitle: String? = null
  var emptyIcon: String? = null
  var poolUpdateTitle: String? = null
  var poolUpdateDescription: String? = null
  var poolUpdateIcon: String? = null
}
