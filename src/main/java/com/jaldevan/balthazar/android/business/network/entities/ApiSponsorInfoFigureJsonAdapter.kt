/*
 * Converts between JSON objects and ApiSponsorInfoFigure, whose three constructor parameters are
 * type, an untyped value and label. fromJson records in a bit mask which keys were present. When
 * all three were, it calls the constructor directly; otherwise it goes through a reflective
 * constructor that takes the mask and fills in defaults for the missing parameters. That
 * reflective constructor is looked up once and cached in constructorRef.
 */
package com.jaldevan.balthazar.android.business.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ApiSponsorInfoFigureJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApiSponsorInfoFigure>() {
    private val options: JsonReader.Options = JsonReader.Options.of("type", "value", "label")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "type")

    /**
     * value may be any JSON shape, so it comes back as whatever Moshi's Object adapter produces,
     * such as a string, number, boolean, list or map.
     */
    private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(),
            "value")

    @Volatile private var constructorRef: Constructor<ApiSponsorInfoFigure>? = null

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("ApiSponsorInfoFigure").append(')') }

    override fun fromJson(reader: JsonReader): ApiSponsorInfoFigure {
        var type: String? = null
        var value: Any? = null
        var label: String? = null
        reader.beginObject()
        // Each read field clears its bit; bits still set make the constructor use its default
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    type = this.nullableStringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    value = this.nullableAnyAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    label = this.nullableStringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -8 is -1 with bits 0, 1 and 2 cleared, meaning all three keys were read, even if some
        // were null, so no defaults are needed.
        if (mask == -8) {
            return ApiSponsorInfoFigure(type, value, label)
        }
        var localConstructor = this.constructorRef
        if (localConstructor == null) {
            localConstructor =
                    ApiSponsorInfoFigure::class.java.getDeclaredConstructor(String::class.java,
                    Any::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = localConstructor
        }
        // Example: only "type" present gives mask -2, so bits 1 and 2 stay set and value and label
        // take their declared defaults; the trailing null fills the marker parameter.
        return localConstructor.newInstance(type,
                value,
                label,
                mask,
                null)
    }

    override fun toJson(writer: JsonWriter, value: ApiSponsorInfoFigure?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        this.nullableStringAdapter.toJson(writer, value.type)
        writer.name("value")
        this.nullableAnyAdapter.toJson(writer, value.value)
        writer.name("label")
        this.nullableStringAdapter.toJson(writer, value.label)
        writer.endObject()
    }
}
