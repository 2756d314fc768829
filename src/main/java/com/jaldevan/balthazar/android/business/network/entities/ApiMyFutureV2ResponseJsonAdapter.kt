/*
 * Converts ApiMyFutureV2Response to and from JSON through Moshi, with one list adapter per field,
 * each fetched once at construction. fromJson reads the keys in any order, holding each decoded
 * list together with a seen flag. It then creates an empty response and assigns only the lists
 * whose keys appeared. toJson writes the six keys in the same order as the name table.
 */
package com.jaldevan.balthazar.android.business.network.entities

import com.jaldevan.balthazar.android.content.network.entities.ApiExercice
import com.jaldevan.balthazar.android.content.network.entities.ApiExerciceItem
import com.jaldevan.balthazar.android.content.network.entities.ApiMedia
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ApiMyFutureV2ResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ApiMyFutureV2Response>() {
  /**
   * Each name's index is its branch number in fromJson, for example "events" at 3; the table and
   * the when cases must change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("myFutureBoxes",
      "sponsorInfos", "medias", "events", "exercises", "exerciseItems")

  /**
   * Elements are decoded by whatever adapter Moshi resolves for ApiMyFutureBox; the other five
   * list adapters follow the same pattern for their own element types.
   */
  private val nullableListOfNullableApiMyFutureBoxAdapter:
      JsonAdapter<List<ApiMyFutureBox>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      ApiMyFutureBox::class.java), emptySet(), "myFutureBoxes")

  private val nullableListOfNullableApiSponsorInfoAdapter:
      JsonAdapter<List<ApiSponsorInfo>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      ApiSponsorInfo::class.java), emptySet(), "sponsorInfos")

  private val nullableListOfNullableApiMediaAdapter:
      JsonAdapter<List<ApiMedia>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      ApiMedia::class.java), emptySet(), "medias")

  private val nullableListOfNullableApiEventAdapter:
      JsonAdapter<List<ApiEvent>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      ApiEvent::class.java), emptySet(), "events")

  private val nullableListOfNullableApiExerciceAdapter:
      JsonAdapter<List<ApiExercice>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      ApiExercice::class.java), emptySet(), "exercises")

  private val nullableListOfNullableApiExerciceItemAdapter:
      JsonAdapter<List<ApiExerciceItem>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      ApiExerciceItem::class.java), emptySet(), "exerciseItems")

  /**
   * The capacity 43 is the exact result length: 21 characters of prefix, 21 for the type name and
   * 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("ApiMyFutureV2Response").append(')') }

  /**
   * Consumes one whole JSON object from the reader, skipping names outside the table.
   */
  override fun fromJson(reader: JsonReader): ApiMyFutureV2Response {
    reader.beginObject()
    var myFutureBoxes: List<ApiMyFutureBox>? = null
    // The flag records that the key appeared even when its value was null, so assignment below
    // depends on presence rather than on the value.
    var myFutureBoxes_set = false
    var sponsorInfos: List<ApiSponsorInfo>? = null
    var sponsorInfos_set = false
    var medias: List<ApiMedia>? = null
    var medias_set = false
    var events: List<ApiEvent>? = null
    var events_set = false
    var exercises: List<ApiExercice>? = null
    var exercises_set = false
    var exerciseItems: List<ApiExerciceItem>? = null
    var exerciseItems_set = false
    // A repeated key is decoded again and its last value wins.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          myFutureBoxes = nullableListOfNullableApiMyFutureBoxAdapter.fromJson(reader)
          myFutureBoxes_set = true
        }
        1 -> {
          sponsorInfos = nullableListOfNullableApiSponsorInfoAdapter.fromJson(reader)
          sponsorInfos_set = true
        }
        2 -> {
          medias = nullableListOfNullableApiMediaAdapter.fromJson(reader)
          medias_set = true
        }
        3 -> {
          events = nullableListOfNullableApiEventAdapter.fromJson(reader)
          events_set = true
        }
        4 -> {
          exercises = nullableListOfNullableApiExerciceAdapter.fromJson(reader)
          exercises_set = true
        }
        5 -> {
          exerciseItems =
              nullableListOfNullableApiExerciceItemAdapter.fromJson(reader)
          exerciseItems_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // selectName does not consume an unmatched name, so skipName and skipValue together move
          // past the key and its value.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The response's own properties already start as null, so keys absent from the JSON leave them
    // null.
    val result = ApiMyFutureV2Response()
    if (myFutureBoxes_set) {
      result.myFutureBoxes = myFutureBoxes
    }
    if (sponsorInfos_set) {
      result.sponsorInfos = sponsorInfos
    }
    if (medias_set) {
      result.medias = medias
    }
    if (events_set) {
      result.events = events
    }
    if (exercises_set) {
      result.exercises = exercises
    }
    if (exerciseItems_set) {
      result.exerciseItems = exerciseItems
    }
    return result
  }

  /**
   * A null value throws at once; writing a null response requires wrapping this adapter with
   * nullSafe().
   */
  override fun toJson(writer: JsonWriter, value: ApiMyFutureV2Response?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All six keys are written every time, in options order.
    writer.beginObject()
    writer.name("myFutureBoxes")
    nullableListOfNullableApiMyFutureBoxAdapter.toJson(writer, value.myFutureBoxes)
    writer.name("sponsorInfos")
    nullableListOfNullableApiSponsorInfoAdapter.toJson(writer, value.sponsorInfos)
    writer.name("medias")
    nullableListOfNullableApiMediaAdapter.toJson(writer, value.medias)
    writer.name("events")
    nullableListOfNullableApiEventAdapter.toJson(writer, value.events)
    writer.name("exercises")
    nullableListOfNullableApiExerciceAdapter.toJson(writer, value.exercises)
    writer.name("exerciseItems")
    nullableListOfNullableApiExerciceItemAdapter.toJson(writer, value.exerciseItems)
    writer.endObject()
  }
}
