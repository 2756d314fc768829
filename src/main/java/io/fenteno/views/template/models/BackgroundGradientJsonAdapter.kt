/*
 * Reads and writes a BackgroundGradient as a JSON object through Moshi. fromJson walks the
 * object's keys, decodes "colors" and "angle", and clears a bit in mask for each key it sees. It
 * then builds the value through the cached synthetic defaults constructor, so absent fields keep
 * their defaults. toJson writes both keys in order.
 */
package io.fenteno.views.template.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class BackgroundGradientJsonAdapter(moshi: Moshi) : JsonAdapter<BackgroundGradient>() {

    @Volatile
    private var constructorRef: Constructor<BackgroundGradient>? = null

    private val options: JsonReader.Options = JsonReader.Options.of(
        "colors",
        "angle")

    /**
     * Built from a parameterized List<String> type so that Moshi decodes each element as a String.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter<List<String>?>(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
        "colors")

    /**
     * javaObjectType asks for boxed Float, so a JSON null can be read as null rather than as a
     * primitive.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> =
        moshi.adapter(Float::class.javaObjectType, emptySet(), "angle")

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("BackgroundGradient").append(')')
    }

    override fun fromJson(reader: JsonReader): BackgroundGradient {
        var colors: List<String>? = null
        var angle: Float? = null
        // Bits still set mark parameters that take their default value.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    colors = nullableListOfStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    angle = nullableFloatAdapter.fromJson(reader)
                    // Bit 0 is colors and bit 1 is angle. With only "angle" present, mask ends as
                    // -1 and 0xfffffffd = -3, so colors keeps its default.
                    mask = mask and 0xfffffffd.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The lookup uses the erased List class and boxed Float, followed by the int mask and the
        // marker type.
        val localConstructor: Constructor<BackgroundGradient> = this.constructorRef
            ?: BackgroundGradient::class.java.getDeclaredConstructor(
                List::class.java,
                Float::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        return localConstructor.newInstance(
            colors,
            angle,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: BackgroundGradient?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("colors")
        nullableListOfStringAdapter.toJson(writer, value.colors)
        writer.name("angle")
        nullableFloatAdapter.toJson(writer, value.angle)
        writer.endObject()
    }
}
