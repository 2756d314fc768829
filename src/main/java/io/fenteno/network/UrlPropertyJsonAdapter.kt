/*
 * Reads and writes UrlProperty as a JSON object whose only known key is absolute_url. fromJson
 * clears bit 0 of a mask when that key appears and skips every other key. It passes the mask to
 * the cached default-argument constructor, so an absent key leaves absoluteUrl at its default of
 * null.
 */
package io.fenteno.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [UrlProperty].
 *
 * The property is keyed as `absolute_url`.
 */
class UrlPropertyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UrlProperty>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "absolute_url"
    )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "absoluteUrl")

    @Volatile
    private var constructorRef: Constructor<UrlProperty>? = null

    override fun toString(): String = "GeneratedJsonAdapter(UrlProperty)"

    override fun fromJson(reader: JsonReader): UrlProperty {
        // Ends as -2 if absolute_url was read, even as a JSON null, or as -1 if it was absent.
        var bitMask = -1
        var absoluteUrl: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    absoluteUrl = nullableStringAdapter.fromJson(reader)
                    bitMask = bitMask and 4294967294L.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Looked up once and stored in constructorRef; the int and marker parameters select the
        // default-argument variant.
        val constructor = constructorRef ?: UrlProperty::class.java.getDeclaredConstructor(
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }

        return constructor.newInstance(absoluteUrl, bitMask, null)
    }

    override fun toJson(writer: JsonWriter, value: UrlProperty?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("absolute_url")
        // A null URL is written through nullValue(), so the key may be dropped when the writer
        // does not serialize nulls.
        nullableStringAdapter.toJson(writer, value.absoluteUrl)
        writer.endObject()
    }
}
