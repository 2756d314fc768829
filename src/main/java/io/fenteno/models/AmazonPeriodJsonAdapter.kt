/*
 * Reads and writes AmazonPeriod as a JSON object with one optional "period" string, using Moshi.
 * fromJson records in a bit mask whether the field appeared and hands the mask to a defaults-aware
 * constructor, which it looks up once and caches. toJson writes the field back.
 */
package io.fenteno.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AmazonPeriodJsonAdapter(moshi: Moshi) : JsonAdapter<AmazonPeriod>() {
  private val options: JsonReader.Options = JsonReader.Options.of("period")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "period")

  @Volatile
  private var constructorRef: Constructor<AmazonPeriod>? = null

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("AmazonPeriod").append(')') }

  override fun fromJson(reader: JsonReader): AmazonPeriod {
    var period: String? = null
    // A cleared bit marks a property read from JSON; the others take their defaults.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          period = nullableStringAdapter.fromJson(reader)
          // Clears bit 0, so -1 becomes -2 and the constructor keeps the parsed value, even null,
          // instead of the default.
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
    val localConstructor: Constructor<AmazonPeriod> = this.constructorRef
        ?: AmazonPeriod::class.java.getDeclaredConstructor(String::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
    // The trailing null fills the marker parameter. An absent period leaves mask0 at -1, so the
    // default applies.
    return localConstructor.newInstance(
        period,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: AmazonPeriod?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("period")
    nullableStringAdapter.toJson(writer, value.period)
    writer.endObject()
  }
}
