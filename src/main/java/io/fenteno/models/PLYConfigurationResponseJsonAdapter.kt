/*
 * Maps PLYConfigurationResponse to and from a JSON object whose "config" key holds the value
 * stored in the configuration property. The nested object goes through the PLYConfiguration
 * adapter resolved from Moshi. fromJson notes in a bit mask whether "config" was present, then
 * builds the result through the reflective default-argument constructor cached in constructorRef.
 * toJson needs a non-null value and writes only the "config" name.
 */
package io.fenteno.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PLYConfigurationResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PLYConfigurationResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("config")

  /**
   * The JSON key is "config" while the property is configuration. The last argument names the
   * property, not the key.
   */
  private val nullablePLYConfigurationAdapter: JsonAdapter<PLYConfiguration?> =
      moshi.adapter(PLYConfiguration::class.java, emptySet(), "configuration")

  @Volatile
  private var constructorRef: Constructor<PLYConfigurationResponse>? = null

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("PLYConfigurationResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): PLYConfigurationResponse {
    reader.beginObject()
    var configuration: PLYConfiguration? = null
    // It stays at -1 when "config" is missing, so configuration takes the class default. Reading
    // the key, even as null, clears bit 0 and gives -2.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          configuration = nullablePLYConfigurationAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both calls are needed: skipName consumes the unmatched key and skipValue consumes its
          // whole value, nested objects included, so the loop resumes at the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val localConstructor: Constructor<PLYConfigurationResponse> = this.constructorRef ?:
        PLYConfigurationResponse::class.java.getDeclaredConstructor(PLYConfiguration::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The arguments match the looked-up signature: the configuration value, the mask, and null for
    // the marker parameter.
    return localConstructor.newInstance(
        configuration,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: PLYConfigurationResponse?) {
    // Null values are refused here; nullSafe() wraps the adapter so that null is written as JSON
    // null instead.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("config")
    nullablePLYConfigurationAdapter.toJson(writer, value.configuration)
    writer.endObject()
  }
}
