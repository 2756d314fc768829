/*
 * Reads and writes ApiBattle JSON with Moshi, handing each field to a type-specific adapter
 * obtained from the Moshi instance at construction. fromJson collects fields into locals and
 * clears one bit of a mask for each field seen. If all nine fields were present, it calls the
 * Kotlin constructor directly. Otherwise it calls the synthetic defaults constructor through
 * reflection, so absent fields keep their declared defaults. That constructor is looked up once
 * and cached, and toJson writes all nine names in a fixed order.
 */
package com.jaldevan.balthazar.android.friends.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ApiBattleJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ApiBattle>() {
  /**
   * selectName returns 0 for id up to 8 for challengers, and the when branches in fromJson depend
   * on this order. Reordering the names without reordering the branches would store values in the
   * wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "durationInMinutes", "endDate", "initiatorMemberId", "libraryBookId", "status", "content",
      "results", "challengers")

  /**
   * All five String properties share this adapter, even though it is created under the name id.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "durationInMinutes")

  private val nullableApiContentAdapter: JsonAdapter<ApiBattle.ApiContent?> =
      moshi.adapter(ApiBattle.ApiContent::class.java, emptySet(), "content")

  private val nullableMapOfStringNullableApiResultAdapter:
      JsonAdapter<Map<String, ApiBattle.ApiResult>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      ApiBattle.ApiResult::class.java), emptySet(), "results")

  private val nullableMapOfStringNullableApiChallengerAdapter:
      JsonAdapter<Map<String, ApiBattle.ApiChallenger>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      ApiBattle.ApiChallenger::class.java), emptySet(), "challengers")

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("ApiBattle").append(')') }

  override fun fromJson(reader: JsonReader): ApiBattle {
    var id: String? = null
    var durationInMinutes: Long? = null
    var endDate: String? = null
    var initiatorMemberId: String? = null
    var libraryBookId: String? = null
    var status: String? = null
    var content: ApiBattle.ApiContent? = null
    var results: Map<String, ApiBattle.ApiResult>? = null
    var challengers: Map<String, ApiBattle.ApiChallenger>? = null
    // Each set bit marks a parameter that keeps its default value
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = nullableStringAdapter.fromJson(reader)
          // Clearing bit 0 records that id came from the JSON. For example, if only id and status
          // arrive, bits 0 and 5 are cleared and mask0 ends at -1 - 1 - 32 = -34.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          durationInMinutes = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          endDate = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          initiatorMemberId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          libraryBookId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          status = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          content = nullableApiContentAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          results = nullableMapOfStringNullableApiResultAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          challengers = nullableMapOfStringNullableApiChallengerAdapter.fromJson(reader)
          // This is the last of the nine bits; the field at options index n always clears bit n.
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -512 is -1 with its low nine bits cleared. That means every field appeared in the input,
    // possibly as null, so no default is needed.
    return if (mask0 == -512) {
      ApiBattle(
        id = id,
        durationInMinutes = durationInMinutes,
        endDate = endDate,
        initiatorMemberId = initiatorMemberId,
        libraryBookId = libraryBookId,
        status = status,
        content = content,
        results = results,
        challengers = challengers
      )
    } else {
      // Otherwise the defaults constructor receives the mask and a null marker. It substitutes the
      // declared default for each parameter whose bit is still set, for example emptyMap() when
      // results is missing.
      @Suppress("UNCHECKED_CAST")
      getConstructorRef().newInstance(
          id,
          durationInMinutes,
          endDate,
          initiatorMemberId,
          libraryBookId,
          status,
          content,
          results,
          challengers,
          mask0,
          null
      )

    }
  }

  /**
   * Volatile makes a constructor cached by one thread visible to other threads. If two threads
   * race here, both only perform the same lookup.
   */
  @Volatile
  private var constructorRef: Constructor<ApiBattle>? = null
  private fun getConstructorRef(): Constructor<ApiBattle> {
    // Copying the field into a local means the volatile field is read only once per call.
    var constructorRef = this.constructorRef
    return if (constructorRef == null) {
      // The parameter list is the nine property types, then an Int mask, then the marker type,
      // which is the signature Kotlin emits for a constructor with default arguments. If it does
      // not match, getDeclaredConstructor throws NoSuchMethodException on first use.
      constructorRef = ApiBattle::class.java.getDeclaredConstructor(String::class.java,
          Long::class.javaObjectType, String::class.java, String::class.java, String::class.java,
          String::class.java, ApiBattle.ApiContent::class.java, Map::class.java, Map::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = constructorRef
      constructorRef
    } else {
      constructorRef
    }
  }

  override fun toJson(writer: JsonWriter, value_: ApiBattle?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All nine names are written in options order, whatever their values.
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("durationInMinutes")
    nullableLongAdapter.toJson(writer, value_.durationInMinutes)
    writer.name("endDate")
    nullableStringAdapter.toJson(writer, value_.endDate)
    writer.name("initiatorMemberId")
    nullableStringAdapter.toJson(writer, value_.initiatorMemberId)
    writer.name("libraryBookId")
    nullableStringAdapter.toJson(writer, value_.libraryBookId)
    writer.name("status")
    nullableStringAdapter.toJson(writer, value_.status)
    writer.name("content")
    nullableApiContentAdapter.toJson(writer, value_.content)
    writer.name("results")
    nullableMapOfStringNullableApiResultAdapter.toJson(writer, value_.results)
    writer.name("challengers")
    nullableMapOfStringNullableApiChallengerAdapter.toJson(writer, value_.challengers)
    writer.endObject()
  }
}
