/*
 * Converts UserDevice to and from a JSON object of eight string fields, where six may be null and
 * two, os_name and type, may not. fromJson collects values in locals and clears one mask bit per
 * field it sees. It throws at once if os_name or type is JSON null, then passes all values plus
 * the mask to a cached reflective constructor, so missing fields use the class's defaults. toJson
 * writes all eight names in the order of the options list, using the non-null adapter for the two
 * required ones.
 */
package io.fenteno.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class UserDeviceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserDevice>() {
    /**
     * Positions in this list are what selectName returns, so os_name is 6 and type is 7, matching
     * the when cases and the mask bits 0x40 and 0x80.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "model",
            "os_version", "locale", "manufacturer", "name", "os_name", "type")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "id")

    /**
     * This adapter is used only for os_name and type. It can still hand back null for a JSON null,
     * which is why each read is followed by a check.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "osName")

    @Volatile
    private var constructorRef: Constructor<UserDevice>? = null

    /**
     * Capacity 32 is the exact length of the text built: a 21-character prefix, 10 for the class
     * name and the closing parenthesis.
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("UserDevice").append(')')
    }

    override fun fromJson(reader: JsonReader): UserDevice {
        var id: String? = null
        var model: String? = null
        var osVersion: String? = null
        var locale: String? = null
        var manufacturer: String? = null
        var name: String? = null
        var osName: String? = null
        var type: String? = null
        // Bit n stays set while the field at option n is absent. For example, a body with only
        // os_name and type clears 0x40 and 0x80, giving 0xFFFFFF3F, so the six nullable fields
        // take their defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    model = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    osVersion = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    locale = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    manufacturer = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000020.inv()
                }
                6 -> {
                    osName = stringAdapter.fromJson(reader)
                    // A JSON null here raises a JsonDataException that names both the property and
                    // the JSON key, so the value never reaches the constructor.
                    if (osName == null) {
                        throw Util.unexpectedNull("osName", "os_name", reader)
                    }
                    mask0 = mask0 and 0x00000040.inv()
                }
                7 -> {
                    type = stringAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                    mask0 = mask0 and 0x00000080.inv()
                }
                -1 -> {
                    // Skipping both the name and the value lets extra fields pass without breaking
                    // the read.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The signature is eight String slots, the mask and the marker. If os_name or type never
        // appeared, null is passed for it with its mask bit still set.
        val localConstructor: Constructor<UserDevice> = constructorRef ?:
                UserDevice::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
        val instance = localConstructor.newInstance(
            id,
            model,
            osVersion,
            locale,
            manufacturer,
            name,
            osName,
            type,
            mask0,
            null
        )
        return instance
    }

    override fun toJson(writer: JsonWriter, `value`: UserDevice?) {
        if (`value` == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, `value`.id)
        writer.name("model")
        nullableStringAdapter.toJson(writer, `value`.model)
        writer.name("os_version")
        nullableStringAdapter.toJson(writer, `value`.osVersion)
        writer.name("locale")
        nullableStringAdapter.toJson(writer, `value`.locale)
        writer.name("manufacturer")
        nullableStringAdapter.toJson(writer, `value`.manufacturer)
        writer.name("name")
        nullableStringAdapter.toJson(writer, `value`.name)
        writer.name("os_name")
        // These two non-null properties go through the plain string adapter, the same one used to
        // read them.
        stringAdapter.toJson(writer, `value`.osName)
        writer.name("type")
        stringAdapter.toJson(writer, `value`.type)
        writer.endObject()
    }
}
