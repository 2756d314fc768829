/*
 * Reads and writes DeeplinkProperty, whose url is required and non-null and whose description is
 * optional. fromJson rejects a JSON null url at once and reports a missing url only after the
 * object ends. It passes description through the mask, so an absent one gets its default of null.
 * toJson throws on a null DeeplinkProperty instead of writing a JSON null.
 */
package io.fenteno.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class DeeplinkPropertyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DeeplinkProperty>() {
    private val options: JsonReader.Options = JsonReader.Options.of("url", "description")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "url")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "description")

    @Volatile
    private var constructorRef: Constructor<DeeplinkProperty>? = null

    /**
     * Capacity 38 is the exact length of the text built: a 21-character prefix, 16 for the class
     * name and the closing parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("DeeplinkProperty").append(')')
    }

    override fun fromJson(reader: JsonReader): DeeplinkProperty {
        var url: String? = null
        var description: String? = null
        // Only bit 1 is ever cleared. With both url and description present, the mask becomes
        // 0xFFFFFFFD (-3).
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // No mask bit is cleared for url because it has no default; only its presence
                    // and non-null value matter.
                    url = stringAdapter.fromJson(reader)
                    if (url == null) {
                        throw Util.unexpectedNull("url", "url", reader)
                    }
                }
                1 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Two String slots, the mask and the marker select the default-argument constructor, which
        // is cached for later reads.
        val localConstructor: Constructor<DeeplinkProperty> = constructorRef ?:
                DeeplinkProperty::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
        val instance = localConstructor.newInstance(
            url ?: throw Util.missingProperty("url", "url", reader),
            description,
            mask0,
            null
        )
        return instance
    }

    override fun toJson(writer: JsonWriter, `value`: DeeplinkProperty?) {
        if (`value` == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        stringAdapter.toJson(writer, `value`.url)
        writer.name("description")
        nullableStringAdapter.toJson(writer, `value`.description)
        writer.endObject()
    }
}
