/*
 * Converts PLYConditions to and from a JSON object with a single "terms" string key. Keys it does
 * not recognise are skipped. A bit mask passed to the reflective default-argument constructor
 * tells it whether "terms" was read or should take the class default. The constructor reference is
 * cached for later calls.
 */
package io.fenteno.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PLYConditionsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PLYConditions>() {
  private val options: JsonReader.Options = JsonReader.Options.of("terms")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "terms")

  @Volatile
  private var constructorRef: Constructor<PLYConditions>? = null

  /**
   * 35 matches the length of "GeneratedJsonAdapter(PLYConditions)" exactly.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("PLYConditions").append(')')
  }

  override fun fromJson(reader: JsonReader): PLYConditions {
    reader.beginObject()
    var terms: String? = null
    // Starts as -1 (every default applies). An empty object leaves it at -1, so terms gets its
    // declared default rather than the null held in the local.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          terms = nullableStringAdapter.fromJson(reader)
          // Clearing bit 0 marks terms as provided, including an explicit null. If the key appears
          // twice, the last value wins.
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
    // The parameter types are String, the Int mask and the marker class, in that order, matching
    // the newInstance arguments below.
    val localConstructor: Constructor<PLYConditions> = this.constructorRef ?:
        PLYConditions::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
        terms,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: PLYConditions?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("terms")
    // A null terms is still passed to the string adapter. Whether the pair then appears in the
    // output depends on the writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, value.terms)
    writer.endObject()
  }
}
