/*
 * Reads and writes PLYApiErrorResponse as a JSON object with one "error" key, and hands the nested
 * value to an adapter taken from the supplied Moshi. fromJson records in a bit mask whether the
 * key appeared, then calls the class's default-argument constructor, which it finds by reflection
 * and caches in constructorRef, so an absent key takes the Kotlin default. toJson writes the
 * "error" name for every non-null value.
 */
package io.fenteno.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PLYApiErrorResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PLYApiErrorResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("error")

  private val nullablePLYApiErrorAdapter: JsonAdapter<PLYApiError?> =
      moshi.adapter(PLYApiError::class.java, emptySet(), "error")

  @Volatile
  private var constructorRef: Constructor<PLYApiErrorResponse>? = null

  /**
   * 41 is exactly the length of "GeneratedJsonAdapter(PLYApiErrorResponse)", so the builder never
   * has to grow.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("PLYApiErrorResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): PLYApiErrorResponse {
    reader.beginObject()
    var error: PLYApiError? = null
    // All bits set means every constructor parameter uses its default. Reading "error" clears bit
    // 0, which gives 0xfffffffe (-2), so the parsed value is used even when it is an explicit JSON
    // null.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          error = nullablePLYApiErrorAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The constructor is looked up once and then reused. Concurrent first calls may each look it
    // up and store the same constructor.
    val localConstructor: Constructor<PLYApiErrorResponse> = this.constructorRef ?:
        PLYApiErrorResponse::class.java.getDeclaredConstructor(PLYApiError::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
        error,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: PLYApiErrorResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("error")
    nullablePLYApiErrorAdapter.toJson(writer, value.error)
    writer.endObject()
  }
}
