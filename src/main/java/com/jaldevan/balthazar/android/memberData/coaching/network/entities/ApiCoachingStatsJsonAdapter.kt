/*
 * Maps JSON objects to and from ApiCoachingStats using Moshi, with one delegate adapter per value
 * type shared across all properties of that type. fromJson reads keys in any order into nullable
 * locals and skips unknown ones, and only after the closing brace does it build the object and
 * copy over what was seen. Nullable properties track presence with _set flags, while the Long, Int
 * and Boolean properties rely on a null local to mean absent and keep the class defaults. toJson
 * emits all twelve properties in declaration order.
 */
package com.jaldevan.balthazar.android.memberData.coaching.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused", "DEPRECATION", "UNCHECKED_CAST", "RedundantVisibilityModifier")
public class ApiCoachingStatsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ApiCoachingStats>() {
  /**
   * selectName returns the position of the matched name in this list, 0 for member through 11 for
   * isTotal, or -1 for anything else; the when branches in fromJson depend on these positions.
   */
  private val OPTIONS: JsonReader.Options = JsonReader.Options.of("member", "historyDate", "minutes", "objectiveValue",
      "minutesPerWeek", "appId", "totalInMinutes", "globalScore", "averageGrade",
      "totalInMinutesThisWeek", "streak", "isTotal")

  private val NULLABLE_STRING_ADAPTER: JsonAdapter<String?> =
   moshi.adapter(String::class.java, emptySet(), "member")

  /**
   * The primitive Long and Int classes back the non-null counters, whereas the javaObjectType
   * adapters below take boxed values, so globalScore, averageGrade, totalInMinutesThisWeek and
   * streak can hold null.
   */
  private val LONG_ADAPTER: JsonAdapter<Long> =
   moshi.adapter(Long::class.java, emptySet(), "minutes")

  private val INT_ADAPTER: JsonAdapter<Int> =
   moshi.adapter(Int::class.java, emptySet(), "minutesPerWeek")

  private val NULLABLE_FLOAT_ADAPTER: JsonAdapter<Float?> =
   moshi.adapter(Float::class.javaObjectType, emptySet(), "globalScore")

  private val NULLABLE_LONG_ADAPTER: JsonAdapter<Long?> =
   moshi.adapter(Long::class.javaObjectType, emptySet(), "totalInMinutesThisWeek")

  private val NULLABLE_INT_ADAPTER: JsonAdapter<Int?> =
   moshi.adapter(Int::class.javaObjectType, emptySet(), "streak")

  private val BOOLEAN_ADAPTER: JsonAdapter<Boolean> =
   moshi.adapter(Boolean::class.java, emptySet(), "isTotal")

  public override fun toString(): String = "GeneratedJsonAdapter(ApiCoachingStats)"

  public override fun fromJson(reader: JsonReader): ApiCoachingStats {
    var _member: String? = null
    var _historyDate: String? = null
    var _minutes: Long? = null
    var _objectiveValue: String? = null
    var _minutesPerWeek: Int? = null
    var _appId: String? = null
    var _totalInMinutes: Long? = null
    var _globalScore: Float? = null
    var _averageGrade: Float? = null
    var _totalInMinutesThisWeek: Long? = null
    var _streak: Int? = null
    var _isTotal: Boolean? = null
    // Flags exist only for nullable properties, where a stored null could not otherwise be told
    // apart from a missing key.
    var _member_set: Boolean = false
    var _historyDate_set: Boolean = false
    var _objectiveValue_set: Boolean = false
    var _appId_set: Boolean = false
    var _globalScore_set: Boolean = false
    var _averageGrade_set: Boolean = false
    var _totalInMinutesThisWeek_set: Boolean = false
    var _streak_set: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      // A key repeated in the input is read again, and the later value replaces the earlier one.
      when (reader.selectName(OPTIONS)) {
        0 -> {
          _member = NULLABLE_STRING_ADAPTER.fromJson(reader)
          _member_set = true
        }
        1 -> {
          _historyDate = NULLABLE_STRING_ADAPTER.fromJson(reader)
          _historyDate_set = true
        }
        // A null from the Long adapter for minutes throws a JsonDataException naming the field, so
        // an explicit null never reaches the object; the same holds for minutesPerWeek,
        // totalInMinutes and isTotal.
        2 -> _minutes = LONG_ADAPTER.fromJson(reader) ?: throw Util.unexpectedNull("minutes",
            "minutes", reader)
        3 -> {
          _objectiveValue = NULLABLE_STRING_ADAPTER.fromJson(reader)
          _objectiveValue_set = true
        }
        4 -> _minutesPerWeek = INT_ADAPTER.fromJson(reader) ?: throw
            Util.unexpectedNull("minutesPerWeek", "minutesPerWeek", reader)
        5 -> {
          _appId = NULLABLE_STRING_ADAPTER.fromJson(reader)
          _appId_set = true
        }
        6 -> _totalInMinutes = LONG_ADAPTER.fromJson(reader) ?: throw
            Util.unexpectedNull("totalInMinutes", "totalInMinutes", reader)
        7 -> {
          _globalScore = NULLABLE_FLOAT_ADAPTER.fromJson(reader)
          _globalScore_set = true
        }
        8 -> {
          _averageGrade = NULLABLE_FLOAT_ADAPTER.fromJson(reader)
          _averageGrade_set = true
        }
        9 -> {
          _totalInMinutesThisWeek = NULLABLE_LONG_ADAPTER.fromJson(reader)
          _totalInMinutesThisWeek_set = true
        }
        10 -> {
          _streak = NULLABLE_INT_ADAPTER.fromJson(reader)
          _streak_set = true
        }
        11 -> _isTotal = BOOLEAN_ADAPTER.fromJson(reader) ?: throw Util.unexpectedNull("isTotal",
            "isTotal", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes a whole nested object or array, so unknown structured fields are
          // discarded too.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"minutes":5,"streak":null,"extra":1} yields minutes 5, streak null, minutesPerWeek
    // 0, totalInMinutes 0 and isTotal false, with every other nullable property left null as
    // initialised.
    val result = ApiCoachingStats().apply {
      if (_member_set) {
        this.member = _member
      }
      if (_historyDate_set) {
        this.historyDate = _historyDate
      }
      // The Elvis fallback keeps the default 0L when minutes was absent.
      this.minutes = _minutes ?: this.minutes
      if (_objectiveValue_set) {
        this.objectiveValue = _objectiveValue
      }
      this.minutesPerWeek = _minutesPerWeek ?: this.minutesPerWeek
      if (_appId_set) {
        this.appId = _appId
      }
      this.totalInMinutes = _totalInMinutes ?: this.totalInMinutes
      if (_globalScore_set) {
        this.globalScore = _globalScore
      }
      if (_averageGrade_set) {
        this.averageGrade = _averageGrade
      }
      if (_totalInMinutesThisWeek_set) {
        this.totalInMinutesThisWeek = _totalInMinutesThisWeek
      }
      if (_streak_set) {
        this.streak = _streak
      }
      this.isTotal = _isTotal ?: this.isTotal
    }
    return result
  }

  /**
   * Throws for a null argument rather than writing JSON null; a null-safe wrapper of this adapter
   * is needed for that.
   */
  public override fun toJson(writer: JsonWriter, value_: ApiCoachingStats?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("member")
    NULLABLE_STRING_ADAPTER.toJson(writer, value_.member)
    writer.name("historyDate")
    NULLABLE_STRING_ADAPTER.toJson(writer, value_.historyDate)
    writer.name("minutes")
    LONG_ADAPTER.toJson(writer, value_.minutes)
    writer.name("objectiveValue")
    NULLABLE_STRING_ADAPTER.toJson(writer, value_.objectiveValue)
    writer.name("minutesPerWeek")
    INT_ADAPTER.toJson(writer, value_.minutesPerWeek)
    writer.name("appId")
    NULLABLE_STRING_ADAPTER.toJson(writer, value_.appId)
    writer.name("totalInMinutes")
    LONG_ADAPTER.toJson(writer, value_.totalInMinutes)
    writer.name("globalScore")
    // Null scores go to the nullable adapter, which writes a JSON null that the writer may drop
    // unless serializeNulls is enabled.
    NULLABLE_FLOAT_ADAPTER.toJson(writer, value_.globalScore)
    writer.name("averageGrade")
    NULLABLE_FLOAT_ADAPTER.toJson(writer, value_.averageGrade)
    writer.name("totalInMinutesThisWeek")
    NULLABLE_LONG_ADAPTER.toJson(writer, value_.totalInMinutesThisWeek)
    writer.name("streak")
    NULLABLE_INT_ADAPTER.toJson(writer, value_.streak)
    writer.name("isTotal")
    BOOLEAN_ADAPTER.toJson(writer, value_.isTotal)
    writer.endObject()
  }
}
