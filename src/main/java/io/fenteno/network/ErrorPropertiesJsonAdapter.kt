/*
 * Reads and writes ErrorProperties as a JSON object with one optional "message" key. fromJson
 * records which keys appeared in a bit mask. It passes that mask to a defaults-taking constructor,
 * which it looks up once by reflection and then caches. toJson always writes the key through the
 * same nullable string adapter.
 */
package io.fenteno.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DEPRECATION", "ArrayReturn", "NonExhaustiveWhenOnEnum", "RedundantVisibilityModifier")
public class ErrorPropertiesJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ErrorProperties>() {
  /**
   * selectName returns index 0 in this list for "message" and -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("message")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "message")

  /**
   * The constructor is cached after the first read. Volatile makes the stored reference visible
   * across threads, and two concurrent first reads only repeat the same lookup.
   */
  @Volatile
  private var constructorRef: Constructor<ErrorProperties>? = null

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("ErrorProperties").append(')') }

  override fun fromJson(reader: JsonReader): ErrorProperties {
    var message: String? = null
    // Every bit starts set, which means "use the constructor default". Clearing bit 0 gives
    // 0xfffffffe, which is -2, so a present key overrides the default even when its value is a
    // JSON null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          message = nullableStringAdapter.fromJson(reader)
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
    // Reflectively invoke the synthetic defaults constructor
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<ErrorProperties> = this.constructorRef ?:
        ErrorProperties::class.java.getDeclaredConstructor(String::class.java, kotlin.Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The trailing null fills the marker parameter, which only sets this constructor's signature
    // apart.
    return localConstructor.newInstance(
        message,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: ErrorProperties?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("message")
    // When the writer does not serialize nulls, a null message drops the name as well.
    nullableStringAdapter.toJson(writer, value.message)
    writer.endObject()
  }
}
