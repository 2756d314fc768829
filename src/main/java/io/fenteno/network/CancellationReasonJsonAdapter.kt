/*
 * Reads and writes CancellationReason as a JSON object with two optional string fields that share
 * one string adapter. fromJson clears a mask bit for each field it finds and skips unknown names.
 * It then calls the default-argument constructor, cached after first use, so a missing field takes
 * its declared default of null. toJson throws on a null CancellationReason instead of writing a
 * JSON null.
 */
package io.fenteno.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class CancellationReasonJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CancellationReason>() {
    private val options: JsonReader.Options = JsonReader.Options.of("code", "current_locale")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "code")

    @Volatile
    private var constructorRef: Constructor<CancellationReason>? = null

    /**
     * Capacity 40 is the exact length of the text built: a 21-character prefix, 18 for the class
     * name and the closing parenthesis.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("CancellationReason").append(')')
    }

    override fun fromJson(reader: JsonReader): CancellationReason {
        var code: String? = null
        var currentLocale: String? = null
        // For example, a body with only code clears bit 0 and leaves 0xFFFFFFFE, so currentLocale
        // comes from its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    code = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    currentLocale = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The Int and marker parameter types select Kotlin's default-argument constructor, and the
        // reflective lookup is paid only once.
        val localConstructor: Constructor<CancellationReason> = this.constructorRef ?:
                CancellationReason::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
        val instance = localConstructor.newInstance(
            code,
            currentLocale,
            mask0,
            null
        )
        return instance
    }

    override fun toJson(writer: JsonWriter, `value`: CancellationReason?) {
        if (`value` == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        nullableStringAdapter.toJson(writer, `value`.code)
        writer.name("current_locale")
        nullableStringAdapter.toJson(writer, `value`.currentLocale)
        writer.endObject()
    }
}
