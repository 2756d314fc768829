/*
 * Converts ExternalLink to and from a JSON object with an optional "url" and a required "title",
 * using Moshi. fromJson tracks in a bit mask whether the optional field appeared and checks title.
 * It then builds the object through a cached constructor that applies defaults for unset fields.
 * toJson always writes both names.
 */
package io.fenteno.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ExternalLinkJsonAdapter(moshi: Moshi) : JsonAdapter<ExternalLink>() {
  private val options: JsonReader.Options = JsonReader.Options.of("url", "title")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "url")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  @Volatile
  private var constructorRef: Constructor<ExternalLink>? = null

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("ExternalLink").append(')') }

  override fun fromJson(reader: JsonReader): ExternalLink {
    var url: String? = null
    var title: String? = null
    // A cleared bit marks a property read from JSON; the others take their defaults.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          url = nullableStringAdapter.fromJson(reader)
          // Only url has a default, so only url gets a mask bit. For {"title":"t"}, mask0 stays at
          // -1 and url takes its default.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        // An explicit null title fails here; a title that never appears fails later with a
        // missing-property error.
        1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The constructor is looked up on the first parse and cached in constructorRef, a @Volatile
    // field, so other threads see it.
    val localConstructor: Constructor<ExternalLink> = this.constructorRef
        ?: ExternalLink::class.java.getDeclaredConstructor(String::class.java, String::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
    return localConstructor.newInstance(
        url,
        title ?: throw Util.missingProperty("title", "title", reader),
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: ExternalLink?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    nullableStringAdapter.toJson(writer, value.url)
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.endObject()
  }
}
