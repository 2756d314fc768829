/*
 * Maps PLYApiError to and from a JSON object with optional "code" and "messages" fields through
 * Moshi. fromJson marks each field it sees by clearing a bit in mask0 and skips unknown names. It
 * passes the mask to a cached constructor, so unseen fields take their defaults. toJson writes
 * both fields.
 */
package io.fenteno.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PLYApiErrorJsonAdapter(moshi: Moshi) : JsonAdapter<PLYApiError>() {
  private val options: JsonReader.Options = JsonReader.Options.of("code", "messages")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "code")

  private val nullableArrayOfStringAdapter: JsonAdapter<Array<String>?> =
      moshi.adapter(Types.arrayOf(String::class.java), emptySet(), "messages")

  @Volatile
  private var constructorRef: Constructor<PLYApiError>? = null

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("PLYApiError").append(')') }

  override fun fromJson(reader: JsonReader): PLYApiError {
    var code: String? = null
    var messages: Array<String>? = null
    // A cleared bit marks a property read from JSON; the others take their defaults.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          code = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          messages = nullableArrayOfStringAdapter.fromJson(reader)
          // Clears bit 1 for messages; bit 0 belongs to code. Example: messages alone leaves mask0
          // at -3, so code keeps its default; both fields give -4.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value keeps the reader aligned for the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The parameter types must match the constructor's: code, messages, the mask and the marker,
    // which is passed as null at the call.
    val localConstructor: Constructor<PLYApiError> = this.constructorRef
        ?: PLYApiError::class.java.getDeclaredConstructor(String::class.java,
            Array<String>::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
    return localConstructor.newInstance(
        code,
        messages,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: PLYApiError?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    nullableStringAdapter.toJson(writer, value.code)
    writer.name("messages")
    nullableArrayOfStringAdapter.toJson(writer, value.messages)
    writer.endObject()
  }
}
