/*
 * Converts between JSON objects and ApiChallenge for Moshi. fromJson makes one pass over the
 * object's keys and stores values in locals. Strings go through a shared nullable String adapter,
 * and the questions array goes through a List adapter built from the same Moshi instance. A new
 * ApiChallenge is filled only after endObject, so absent keys keep the class defaults. toJson
 * writes all six fields in a fixed order.
 */
package com.jaldevan.balthazar.android.adaptive.network.entities.challenge

import com.squareup.moshi.Moshi

class ApiChallengeJsonAdapter(moshi: Moshi) : com.squareup.moshi.JsonAdapter<com.jaldevan.balthazar.android.adaptive.network.entities.challenge.ApiChallenge>() {
  /**
   * Key order fixes the indices selectName returns (id is 0, trophyIcon is 5), so the when
   * branches in fromJson must follow the same order.
   */
  private val options: com.squareup.moshi.JsonReader.Options =
      com.squareup.moshi.JsonReader.Options.of("id", "libraryBook", "discipline", "title",
      "questions", "trophyIcon")

  private val nullableStringAdapter: com.squareup.moshi.JsonAdapter<String?> =
      moshi.adapter(String::class.java, kotlin.collections.emptySet(), "id")

  /**
   * Built from a parameterized List<ApiChallengeQuestion> type so Moshi can resolve the element
   * adapter; the last argument names the property for error messages.
   */
  private val listOfApiChallengeQuestionAdapter:
      com.squareup.moshi.JsonAdapter<List<com.jaldevan.balthazar.android.adaptive.network.entities.challenge.ApiChallengeQuestion>>
        =
      moshi.adapter(com.squareup.moshi.Types.newParameterizedType(List::class.java,
      com.jaldevan.balthazar.android.adaptive.network.entities.challenge.ApiChallengeQuestion::class.java),
      kotlin.collections.emptySet(), "questions")

  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("ApiChallenge").append(')')
  }

  public override fun fromJson(reader: com.squareup.moshi.JsonReader):
      com.jaldevan.balthazar.android.adaptive.network.entities.challenge.ApiChallenge {
    var id: kotlin.String? = null
    var libraryBook: kotlin.String? = null
    var discipline: kotlin.String? = null
    var title: kotlin.String? = null
    var trophyIcon: kotlin.String? = null
    var questions: List<com.jaldevan.balthazar.android.adaptive.network.entities.challenge.ApiChallengeQuestion>? =
        null

    // Only keys that were seen are copied onto the result. An explicit JSON null and an absent key
    // both end as null, since the defaults are null.
    var idSet = false
    var libraryBookSet = false
    var disciplineSet = false
    var titleSet = false
    var trophyIconSet = false

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            id = nullableStringAdapter.fromJson(reader)
            idSet = true
        }
        1 -> {
            libraryBook = nullableStringAdapter.fromJson(reader)
            libraryBookSet = true
        }
        2 -> {
            discipline = nullableStringAdapter.fromJson(reader)
            disciplineSet = true
        }
        3 -> {
            title = nullableStringAdapter.fromJson(reader)
            titleSet = true
        }
        // questions has no flag. A JSON null here throws the exception built by unexpectedNull,
        // while a missing key leaves the local null and keeps the empty-list default.
        4 -> {
            questions = listOfApiChallengeQuestionAdapter.fromJson(reader)
                ?: throw com.squareup.moshi.internal.Util.unexpectedNull("questions",
                "questions", reader)

        }
        5 -> {
            trophyIcon = nullableStringAdapter.fromJson(reader)
            trophyIconSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // selectName does not consume an unmatched name, so skipName must run before skipValue.
          // For example, {"extra":1} is discarded whole.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var result = ApiChallenge()
    if (idSet) {
      result.id = id
    }
    if (libraryBookSet) {
      result.libraryBook = libraryBook
    }
    if (disciplineSet) {
      result.discipline = discipline
    }
    if (titleSet) {
      result.title = title
    }
    // For example, {"title":"T"} yields title "T", questions emptyList() and the other strings
    // null.
    result.questions = questions ?: result.questions
    if (trophyIconSet) {
      result.trophyIcon = trophyIcon
    }
    return result
  }

  public override fun toJson(writer: com.squareup.moshi.JsonWriter,
      value_: com.jaldevan.balthazar.android.adaptive.network.entities.challenge.ApiChallenge?) {
    // A null input throws instead of writing JSON null; callers that must write null wrap this
    // adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)

    writer.name("libraryBook")
    nullableStringAdapter.toJson(writer, value_.libraryBook)

    writer.name("discipline")
    nullableStringAdapter.toJson(writer, value_.discipline)

    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)

    writer.name("questions")
    listOfApiChallengeQuestionAdapter.toJson(writer, value_.questions)

    writer.name("trophyIcon")
    nullableStringAdapter.toJson(writer, value_.trophyIcon)

    writer.endObject()
  }
}
