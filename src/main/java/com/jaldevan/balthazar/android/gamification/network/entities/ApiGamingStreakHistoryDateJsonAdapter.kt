/*
 * Converts between JSON objects and ApiGamingStreakHistoryDate with Moshi, using one nullable
 * String adapter for both date and bonus. Each key clears its own bit in a mask: bit 0 for date
 * and bit 1 for bonus. Only when both bits are cleared is the constructor called directly.
 * Otherwise the reflective default-argument constructor receives the mask, so that absent fields
 * take the class defaults.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ApiGamingStreakHistoryDateJsonAdapter(moshi: Moshi) :
    JsonAdapter<ApiGamingStreakHistoryDate>() {

  private val options: JsonReader.Options = JsonReader.Options.of("date", "bonus")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "date")

  @Volatile
  private var constructorRef: Constructor<ApiGamingStreakHistoryDate>? = null

  override fun fromJson(reader: JsonReader): ApiGamingStreakHistoryDate {
    var date: kotlin.String? = null
    var bonus: kotlin.String? = null
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          date = nullableStringAdapter.fromJson(reader)
          // Bit 0 is cleared even if the JSON value is null, so an explicit null overrides the
          // default while an absent key keeps it.
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          bonus = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc means both bits were cleared; with only date present the mask is 0xfffffffe and
    // the reflective path runs, defaulting bonus.
    if (mask == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return ApiGamingStreakHistoryDate(
          date = date,
          bonus = bonus)
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ApiGamingStreakHistoryDate> = this.constructorRef ?:
          ApiGamingStreakHistoryDate::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              // The cached constructor is reused by later calls that miss a key.
              this.constructorRef = it }
      return localConstructor.newInstance(
          date,
          bonus,
          mask,
          null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: ApiGamingStreakHistoryDate?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("date")
    nullableStringAdapter.toJson(writer, value_.date)
    writer.name("bonus")
    nullableStringAdapter.toJson(writer, value_.bonus)
    writer.endObject()
  }

  /**
   * 48 is 22 characters of wrapper text plus the 26-character class name.
   */
  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("ApiGamingStreakHistoryDate").append(')') }
}
