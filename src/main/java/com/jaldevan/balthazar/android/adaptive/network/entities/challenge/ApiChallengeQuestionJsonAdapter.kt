/*
 * Reads and writes ApiChallengeQuestion JSON objects with Moshi. It uses a String adapter for id,
 * an Int adapter shared by badge, group and numberStars, and a Float adapter for
 * uniqueDifficultyParameter. fromJson collects values into nullable locals in a single pass over
 * the keys, then builds a new ApiChallengeQuestion and overwrites only the fields that arrived.
 * toJson emits all five fields in a fixed order.
 */
package com.jaldevan.balthazar.android.adaptive.network.entities.challenge

import com.squareup.moshi.Moshi

class ApiChallengeQuestionJsonAdapter(moshi: Moshi) :
    com.squareup.moshi.JsonAdapter<com.jaldevan.balthazar.android.adaptive.network.entities.challenge.ApiChallengeQuestion>() {
  /**
   * selectName returns 0 to 4 in this order, and the when in fromJson depends on it.
   */
  private val options: com.squareup.moshi.JsonReader.Options =
      com.squareup.moshi.JsonReader.Options.of("id", "badge", "group",
      "uniqueDifficultyParameter", "numberStars")

  private val nullableStringAdapter: com.squareup.moshi.JsonAdapter<String?> =
      moshi.adapter(String::class.java, kotlin.collections.emptySet(), "id")

  private val intAdapter: com.squareup.moshi.JsonAdapter<Int> =
      moshi.adapter(Int::class.java, kotlin.collections.emptySet(), "badge")

  private val floatAdapter: com.squareup.moshi.JsonAdapter<Float> =
      moshi.adapter(Float::class.java, kotlin.collections.emptySet(),
      "uniqueDifficultyParameter")

  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("ApiChallengeQuestion").append(')')
  }

  public override fun fromJson(reader: com.squareup.moshi.JsonReader):
      com.jaldevan.balthazar.android.adaptive.network.entities.challenge.ApiChallengeQuestion {
    var id: kotlin.String? = null
    // These numeric locals are nullable only to mark that a key was absent.
    var badge: kotlin.Int? = null
    var group: kotlin.Int? = null
    var uniqueDifficultyParameter: kotlin.Float? = null
    var numberStars: kotlin.Int? = null

    var idSet = false

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            id = nullableStringAdapter.fromJson(reader)
            idSet = true
        }
        // An explicit null for any numeric key is rejected through unexpectedNull, so a JSON null
        // never silently becomes the default; only id accepts null.
        1 -> badge = intAdapter.fromJson(reader) ?: throw
            com.squareup.moshi.internal.Util.unexpectedNull("badge", "badge", reader)
        2 -> group = intAdapter.fromJson(reader) ?: throw
            com.squareup.moshi.internal.Util.unexpectedNull("group", "group", reader)
        3 -> uniqueDifficultyParameter = floatAdapter.fromJson(reader) ?: throw
            com.squareup.moshi.internal.Util.unexpectedNull("uniqueDifficultyParameter",
            "uniqueDifficultyParameter", reader)

        4 -> numberStars = intAdapter.fromJson(reader) ?: throw
            com.squareup.moshi.internal.Util.unexpectedNull("numberStars", "numberStars", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are skipped name first, then value. For example, {"hint":{"a":1}}
          // consumes the whole nested object.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = ApiChallengeQuestion()
    if (idSet) {
      result.id = id
    }
    // Absent numeric keys fall back to whatever ApiChallengeQuestion's constructor assigned. For
    // example, {"badge":3} sets badge to 3 and leaves group, uniqueDifficultyParameter and
    // numberStars untouched.
    result.badge = badge ?: result.badge
    result.group = group ?: result.group
    result.uniqueDifficultyParameter = uniqueDifficultyParameter ?:
        result.uniqueDifficultyParameter
    result.numberStars = numberStars ?: result.numberStars
    return result
  }

  public override fun toJson(writer: com.squareup.moshi.JsonWriter,
      value_: com.jaldevan.balthazar.android.adaptive.network.entities.challenge.ApiChallengeQuestion?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)

    writer.name("badge")
    intAdapter.toJson(writer, value_.badge)

    writer.name("group")
    intAdapter.toJson(writer, value_.group)

    writer.name("uniqueDifficultyParameter")
    floatAdapter.toJson(writer, value_.uniqueDifficultyParameter)

    writer.name("numberStars")
    intAdapter.toJson(writer, value_.numberStars)

    writer.endObject()
  }
}
