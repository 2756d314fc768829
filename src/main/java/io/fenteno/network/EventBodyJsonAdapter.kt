/*
 * Converts EventBody to and from a JSON object whose single required "event" key holds an
 * EventApi. That value is handed to the EventApi adapter obtained from Moshi. The result is built
 * with a direct constructor call, so no mask or reflection is involved.
 */
package io.fenteno.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION", "ArrayReturn", "NonExhaustiveWhenOnEnum", "RedundantVisibilityModifier")
public class EventBodyJsonAdapter(
  moshi: Moshi
) : JsonAdapter<EventBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("event")

  private val eventApiAdapter: JsonAdapter<EventApi> = moshi.adapter(EventApi::class.java,
      emptySet(), "event")

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("EventBody").append(')') }

  override fun fromJson(reader: JsonReader): EventBody {
    var event: EventApi? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null event throws unexpectedNull right away. An absent key is caught only after
        // endObject, by missingProperty below.
        0 -> event = eventApiAdapter.fromJson(reader) ?: throw Util.unexpectedNull("event", "event",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return EventBody(
        event = event ?: throw Util.missingProperty("event", "event", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: EventBody?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("event")
    eventApiAdapter.toJson(writer, value.event)
    writer.endObject()
  }
}
