/*
 * Converts between JSON objects and ApiGamingLevelDetails with Moshi. fromJson reads the six known
 * keys through shared per-type adapters, skips all other keys and records in a bitmask whether
 * premiumBonusesObtained was present. If it was present, fromJson calls the Kotlin constructor
 * directly. Otherwise it calls the synthetic default-argument constructor, found by reflection and
 * cached, so that the class's own default applies. toJson writes the same six keys in a fixed
 * order.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ApiGamingLevelDetailsJsonAdapter(moshi: Moshi) : JsonAdapter<ApiGamingLevelDetails>() {

  /**
   * The index of each name here is the branch number in fromJson's when, so reordering these names
   * breaks the mapping.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("level",
      "xp",
      "freeBonuses",
      "premiumBonuses",
      "premiumBonusesObtained",
      "memberCount")

  /**
   * One adapter serves both level and xp; a null result from it is rejected in fromJson.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "level")

  /**
   * Shared by freeBonuses and premiumBonuses; unlike level and xp, a JSON null is accepted for
   * either list.
   */
  private val nullableListOfApiGamingLevelDetailsBonusAdapter:
      JsonAdapter<List<ApiGamingLevelDetailsBonus>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ApiGamingLevelDetailsBonus::class.java),
      emptySet(), "freeBonuses")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "premiumBonusesObtained")

  /**
   * Uses the boxed Long type so that memberCount can be null in both directions.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "memberCount")

  /**
   * Volatile so that a constructor cached by one thread is seen by others; two threads racing here
   * both look up the same constructor, which only repeats work.
   */
  @Volatile
  private var constructorRef: Constructor<ApiGamingLevelDetails>? = null

  override fun fromJson(reader: JsonReader): ApiGamingLevelDetails {
    var level: kotlin.Int? = null
    var xp: kotlin.Int? = null
    var freeBonuses: List<ApiGamingLevelDetailsBonus>? = null
    var premiumBonuses: List<ApiGamingLevelDetailsBonus>? = null
    var premiumBonusesObtained: kotlin.Boolean? = false
    var memberCount: kotlin.Long? = null
    // Starts with every bit set; bit 4 (0x10) stands for the fifth parameter,
    // premiumBonusesObtained, and it is the only bit this adapter clears.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          level = intAdapter.fromJson(reader)
          if (level == null) {
            // An explicit JSON null for a required field fails here with the reader's path, while
            // an absent key fails later as missing.
            throw Util.unexpectedNull("level", "level", reader)
          }
        }
        1 -> {
          xp = intAdapter.fromJson(reader)
          if (xp == null) {
            throw Util.unexpectedNull("xp", "xp", reader)
          }
        }
        2 -> freeBonuses = nullableListOfApiGamingLevelDetailsBonusAdapter.fromJson(reader)
        3 -> premiumBonuses = nullableListOfApiGamingLevelDetailsBonusAdapter.fromJson(reader)
        4 -> {
          premiumBonusesObtained = booleanAdapter.fromJson(reader)
          if (premiumBonusesObtained == null) {
            throw Util.unexpectedNull("premiumBonusesObtained", "premiumBonusesObtained", reader)
          }

          // Clears bit 4, for example -1 becomes 0xffffffef, marking that the JSON supplied
          // premiumBonusesObtained.
          mask = mask and 0xffffffef.toInt()
        }
        5 -> memberCount = nullableLongAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask == 0xffffffef.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      if (level == null) throw Util.missingProperty("level", "level", reader)
      if (xp == null) throw Util.missingProperty("xp", "xp", reader)
      return ApiGamingLevelDetails(
          level = level,
          xp = xp,
          freeBonuses = freeBonuses,
          premiumBonuses = premiumBonuses,
          premiumBonusesObtained = premiumBonusesObtained!!,
          memberCount = memberCount)
    } else {
      // The lookup matches the synthetic signature of the six fields, then an int mask, then the
      // marker type.
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          ApiGamingLevelDetails::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, List::class.java, List::class.java,
          Boolean::class.javaPrimitiveType, Long::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      if (level == null) throw Util.missingProperty("level", "level", reader)
      if (xp == null) throw Util.missingProperty("xp", "xp", reader)
      // The mask still has bit 4 set here, so the constructor ignores the placeholder false and
      // uses the class default; the trailing null fills the marker parameter.
      return localConstructor.newInstance(
          level,
          xp,
          freeBonuses,
          premiumBonuses,
          premiumBonusesObtained,
          memberCount,
          mask,
          null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: ApiGamingLevelDetails?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("level")
    intAdapter.toJson(writer, value_.level)
    writer.name("xp")
    intAdapter.toJson(writer, value_.xp)
    writer.name("freeBonuses")
    nullableListOfApiGamingLevelDetailsBonusAdapter.toJson(writer, value_.freeBonuses)
    writer.name("premiumBonuses")
    nullableListOfApiGamingLevelDetailsBonusAdapter.toJson(writer, value_.premiumBonuses)
    writer.name("premiumBonusesObtained")
    booleanAdapter.toJson(writer, value_.premiumBonusesObtained)
    writer.name("memberCount")
    nullableLongAdapter.toJson(writer, value_.memberCount)
    writer.endObject()
  }

  /**
   * The capacity 43 is the exact length of the result: 21 chars for "GeneratedJsonAdapter(", 21
   * for the class name and 1 for ")".
   */
  override fun toString(): String = buildString(43) {
    append("GeneratedJsonAdapter(").append("ApiGamingLevelDetails").append(')')
  }
}
