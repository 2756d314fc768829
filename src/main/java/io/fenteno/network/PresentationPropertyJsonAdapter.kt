/*
 * Converts between PresentationProperty and a JSON object whose only recognized key is
 * "vendor_id", using a String adapter from the Moshi instance. Reading records in an int mask
 * whether that key appeared. It then builds the object through the reflected default-arguments
 * constructor, which constructorRef caches after the first read.
 */
package io.fenteno.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PresentationPropertyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PresentationProperty>() {
    private val options: JsonReader.Options = JsonReader.Options.of("vendor_id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "vendorId")

    @Volatile
    private var constructorRef: Constructor<PresentationProperty>? = null

    /**
     * Capacity 42 is 21 characters of "GeneratedJsonAdapter(", 20 of "PresentationProperty" and
     * one closing parenthesis.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("PresentationProperty").append(')')
    }

    override fun fromJson(reader: JsonReader): PresentationProperty {
        var vendorId: String? = null
        // Bit 0 marks vendorId as not read, so the constructor applies its default of null.
        // Clearing it with 0xfffffffe turns -1 into 0xfffffffe, and the parsed value, possibly
        // null, is passed instead.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Any other key is skipped together with its value, so unrecognized keys never
                    // fail the read.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    vendorId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }
            }
        }
        reader.endObject()
        @Suppress("UNCHECKED_CAST")
        val localConstructor = constructorRef ?:  PresentationProperty::class.java.getDeclaredConstructor(
            String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
        return localConstructor.newInstance(
            vendorId,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: PresentationProperty?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("vendor_id")
        nullableStringAdapter.toJson(writer, value.vendorId)
        writer.endObject()
    }
}
