/*
 * Converts EventApi to and from a JSON object with a required "name" and an optional "properties"
 * object. The properties value is handled by the EventProperties adapter. Reading collects both
 * values plus a bit mask of which optional keys appeared. It then calls a defaults constructor
 * that is found by reflection and cached in constructorRef. Writing emits both keys in a fixed
 * order.
 */
package io.fenteno.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DEPRECATION", "ArrayReturn", "NonExhaustiveWhenOnEnum", "RedundantVisibilityModifier")
public class EventApiJsonAdapter(
  moshi: Moshi
) : JsonAdapter<EventApi>() {
  private val options: JsonReader.Options = JsonReader.Options.of("name", "properties")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val nullableEventPropertiesAdapter: JsonAdapter<EventProperties?> =
      moshi.adapter(EventProperties::class.java, emptySet(), "properties")

  @Volatile
  private var constructorRef: Constructor<EventApi>? = null

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("EventApi").append(')') }

  override fun fromJson(reader: JsonReader): EventApi {
    var name: String? = null
    var properties: EventProperties? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for name fails at once through unexpectedNull. Name never clears a mask bit,
        // because it has no default to skip.
        0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        1 -> {
          properties = nullableEventPropertiesAdapter.fromJson(reader)
          // Bit 1 belongs to properties, the second constructor parameter. -1 and 0xfffffffd gives
          // -3, so the constructor keeps the parsed value, even a null one, instead of its
          // default.
          mask0 = mask0 and 0xfffffffd.toInt()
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
    val localConstructor: Constructor<EventApi> = this.constructorRef ?:
        EventApi::class.java.getDeclaredConstructor(String::class.java,
            EventProperties::class.java, kotlin.Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
        name ?: throw Util.missingProperty("name", "name", reader),
        properties,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: EventApi?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("properties")
    nullableEventPropertiesAdapter.toJson(writer, value.properties)
    writer.endObject()
  }
}
