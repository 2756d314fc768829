/*
 * Converts ApiBattle.ApiChallenger to and from JSON with Moshi, sending all four String properties
 * through one nullable String adapter. fromJson marks each field it sees by clearing that field's
 * bit in a mask. If all four fields appeared, it uses the plain constructor; otherwise it uses the
 * reflected defaults constructor, which is cached after the first lookup. toJson writes the four
 * names in a fixed order.
 */
package com.jaldevan.balthazar.android.friends.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ApiBattle_ApiChallengerJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ApiBattle.ApiChallenger>() {
  /**
   * selectName returns 0 to 3 for id, name, levelOfEducation and avatarMediaId, matching the
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "levelOfEducation",
      "avatarMediaId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("ApiBattle.ApiChallenger").append(')') }

  override fun fromJson(reader: JsonReader): ApiBattle.ApiChallenger {
    var id: String? = null
    var name: String? = null
    var levelOfEducation: String? = null
    var avatarMediaId: String? = null
    // Each set bit marks a parameter that keeps its default value
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = nullableStringAdapter.fromJson(reader)
          // Bit n tracks options index n. For example, JSON with only name and avatarMediaId
          // leaves mask0 at -1 - 2 - 8 = -11.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          levelOfEducation = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          avatarMediaId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -16 means bits 0 to 3 are all cleared, so all four names were present.
    return if (mask0 == -16) {
      ApiBattle.ApiChallenger(
        id = id,
        name = name,
        levelOfEducation = levelOfEducation,
        avatarMediaId = avatarMediaId
      )
    } else {
      // Missing fields are passed as null, and their set mask bits make the constructor apply the
      // declared defaults, which here are also null. The final null fills the marker parameter.
      @Suppress("UNCHECKED_CAST")
      getConstructorRef().newInstance(
          id,
          name,
          levelOfEducation,
          avatarMediaId,
          mask0,
          null
      )

    }
  }

  @Volatile
  private var constructorRef: Constructor<ApiBattle.ApiChallenger>? = null
  private fun getConstructorRef(): Constructor<ApiBattle.ApiChallenger> {
    var constructorRef = this.constructorRef
    return if (constructorRef == null) {
      // The parameters are four Strings, the Int mask and then the marker type. They must match
      // the synthetic defaults constructor exactly, or the lookup throws.
      constructorRef =
          ApiBattle.ApiChallenger::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = constructorRef
      constructorRef
    } else {
      constructorRef
    }
  }

  /**
   * A null challenger throws instead of being written as JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: ApiBattle.ApiChallenger?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("levelOfEducation")
    nullableStringAdapter.toJson(writer, value_.levelOfEducation)
    writer.name("avatarMediaId")
    nullableStringAdapter.toJson(writer, value_.avatarMediaId)
    writer.endObject()
  }
}
