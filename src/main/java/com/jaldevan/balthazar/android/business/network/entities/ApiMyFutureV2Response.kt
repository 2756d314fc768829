/*
 * Holds one response as six nullable lists that start as null, so a list missing from the JSON
 * stays null instead of becoming empty.
 */
package com.jaldevan.balthazar.android.business.network.entities

import com.jaldevan.balthazar.android.content.network.entities.ApiExercice
import com.jaldevan.balthazar.android.content.network.entities.ApiExerciceItem
import com.jaldevan.balthazar.android.content.network.entities.ApiMedia
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The adapter builds an empty instance and assigns only the lists it finds.
 */
@JsonClass(generateAdapter = true) class ApiMyFutureV2Response {
  @Json(name = "exercises")
  var exercises: List<ApiExercice>? = null
  @Json(name = "exerciseItems")
  var exerciseItems: List<ApiExerciceItem>? = null
  @Json(name = "sponsorInfos")
  var sponsorInfos: List<ApiSponsorInfo>? = null
  @Json(name = "medias")
  var medias: List<ApiMedia>? = null
  @Json(name = "myFutureBoxes")
  var myFutureBoxes: List<ApiMyFutureBox>? = null
  @Json(name = "events")
  var events: List<ApiEvent>? = null
}
