/*
 * Converts ApiGamingBonusActivatedDetails to and from a JSON object with six members, using Moshi.
 * fromJson collects each known member into a local, skips unknown names, and tracks in a bit mask
 * whether enabled, the only parameter with a default, was read. With the mask, it either calls the
 * constructor directly or calls Kotlin's synthetic defaults constructor through reflection. The
 * Constructor found by reflection is cached in a volatile field for later calls. toJson writes all
 * six keys in a fixed order.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ApiGamingBonusActivatedDetailsJsonAdapter(moshi: Moshi) :
    JsonAdapter<ApiGamingBonusActivatedDetails>() {
  /**
   * The position of each name is the branch number in fromJson's when, so the two lists must stay
   * in the same order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("enabled", "buttonLabel",
      "activatedTitle", "activatedLabel", "activatedButton", "alreadyActivatedBonusTypeLabel")

  /**
   * This adapter yields a non-null Boolean, which is why fromJson has to reject a JSON null for
   * enabled itself.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "enabled")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "buttonLabel")

  private val nullableApiGamingButtonConfigAdapter: JsonAdapter<ApiGamingButtonConfig?> =
      moshi.adapter(ApiGamingButtonConfig::class.java, emptySet(), "activatedButton")

  /**
   * Starts null and is filled on the first parse that lacks "enabled"; later parses reuse it
   * instead of looking the constructor up again.
   */
  @Volatile
  private var constructorRef: Constructor<ApiGamingBonusActivatedDetails>? = null

  public override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("ApiGamingBonusActivatedDetails").append(')') }

  public override fun fromJson(reader: JsonReader): ApiGamingBonusActivatedDetails {
    var enabled: Boolean? = false
    var buttonLabel: String? = null
    var activatedTitle: String? = null
    var activatedLabel: String? = null
    var activatedButton: ApiGamingButtonConfig? = null
    var alreadyActivatedBonusTypeLabel: String? = null
    // Each set bit marks a defaulted parameter whose default should apply; only bit 0 (enabled) is
    // used. Starting at -1 means every default applies until a value is read.
    var mask0: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          enabled = booleanAdapter.fromJson(reader)
          // An explicit JSON null for enabled throws here instead of falling back to false.
          if (enabled == null) {
            throw Util.unexpectedNull("enabled", "enabled", reader)
          }
          // Clears bit 0, e.g. -1 and 0xfffffffe gives 0xfffffffe, which marks enabled as
          // supplied.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          buttonLabel = nullableStringAdapter.fromJson(reader)
        }
        2 -> {
          activatedTitle = nullableStringAdapter.fromJson(reader)
        }
        3 -> {
          activatedLabel = nullableStringAdapter.fromJson(reader)
        }
        4 -> {
          activatedButton = nullableApiGamingButtonConfigAdapter.fromJson(reader)
        }
        5 -> {
          alreadyActivatedBonusTypeLabel = nullableStringAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If "enabled" was read, the mask equals 0xfffffffe and the plain constructor is enough. If it
    // is absent, the mask stays -1 and the synthetic constructor applies the default false.
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return ApiGamingBonusActivatedDetails(
        enabled = enabled!!,
        buttonLabel = buttonLabel,
        activatedTitle = activatedTitle,
        activatedLabel = activatedLabel,
        activatedButton = activatedButton,
        alreadyActivatedBonusTypeLabel = alreadyActivatedBonusTypeLabel
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ApiGamingBonusActivatedDetails> = this.constructorRef ?:
          ApiGamingBonusActivatedDetails::class.java.getDeclaredConstructor(Boolean::class.java,
          String::class.java, String::class.java, String::class.java,
          ApiGamingButtonConfig::class.java, String::class.java, Int::class.java,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Arguments are the six values, then the mask, then null for the DefaultConstructorMarker
      // slot. Absent nullable strings and the absent button are passed as null.
      return localConstructor.newInstance(
          enabled, 
          buttonLabel, 
          activatedTitle, 
          activatedLabel, 
          activatedButton, 
          alreadyActivatedBonusTypeLabel, 
          mask0, 
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: ApiGamingBonusActivatedDetails?) {
    // A null value throws instead of writing JSON null; callers needing that must wrap the adapter
    // with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("enabled")
    // Every key is written even when its value is null, so the output always has all six members.
    booleanAdapter.toJson(writer, value_.enabled)
    writer.name("buttonLabel")
    nullableStringAdapter.toJson(writer, value_.buttonLabel)
    writer.name("activatedTitle")
    nullableStringAdapter.toJson(writer, value_.activatedTitle)
    writer.name("activatedLabel")
    nullableStringAdapter.toJson(writer, value_.activatedLabel)
    writer.name("activatedButton")
    nullableApiGamingButtonConfigAdapter.toJson(writer, value_.activatedButton)
    writer.name("alreadyActivatedBonusTypeLabel")
    nullableStringAdapter.toJson(writer, value_.alreadyActivatedBonusTypeLabel)
    writer.endObject()
  }
}
