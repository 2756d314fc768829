/*
 * Converts UserData to and from a JSON object with four optional fields, and hands each value to
 * an adapter taken from the given Moshi instance. fromJson reads fields in any order into locals
 * and records in a bitmask which JSON names appeared. It then builds the object through a
 * reflective constructor that takes that mask, so any absent field falls back to its declared
 * default. toJson writes the four names in one fixed order, and the constructor lookup is cached
 * after the first read.
 */
package io.fenteno.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class UserDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserData>() {
    /**
     * selectName returns a position in this list, so the cases 0 to 3 in fromJson and their mask
     * bits must keep this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("vendor_id",
            "anonymous_id", "device", "external_integration_data")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "vendorId")

    private val nullableUserDeviceAdapter: JsonAdapter<UserDevice?> =
            moshi.adapter(UserDevice::class.java, emptySet(), "device")

    /**
     * The adapter is requested for a String-to-String map type, so every value in the JSON object
     * must be a string.
     */
    private val nullableMapOfStringStringAdapter: JsonAdapter<Map<String, String>?> =
            moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
            String::class.java), emptySet(), "externalIntegrations")

    /**
     * This is filled on the first fromJson. If two threads race, both look up the same
     * constructor, and either write works.
     */
    @Volatile
    private var constructorRef: Constructor<UserData>? = null

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("UserData").append(')')
    }

    override fun fromJson(reader: JsonReader): UserData {
        var vendorId: String? = null
        var anonymousId: String? = null
        var device: UserDevice? = null
        var externalIntegrations: Map<String, String>? = null
        // Every bit starts set, and each field seen clears its own bit. For example, a body with
        // only vendor_id and device leaves 0xFFFFFFFA (-6). A JSON null still clears the bit, so
        // an explicit null replaces the default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    vendorId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    anonymousId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    device = nullableUserDeviceAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    externalIntegrations = nullableMapOfStringStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                -1 -> {
                    // Unknown names are dropped together with their value, which leaves the reader
                    // at the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The four property types plus an int mask and a marker select Kotlin's default-argument
        // constructor. The trailing null passed below fills the marker slot.
        val localConstructor: Constructor<UserData> = this.constructorRef ?:
                UserData::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                UserDevice::class.java, MutableMap::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        val instance = localConstructor.newInstance(
            vendorId,
            anonymousId,
            device,
            externalIntegrations,
            mask0,
            null
        )
        return instance
    }

    override fun toJson(writer: JsonWriter, `value`: UserData?) {
        if (`value` == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("vendor_id")
        nullableStringAdapter.toJson(writer, `value`.vendorId)
        writer.name("anonymous_id")
        nullableStringAdapter.toJson(writer, `value`.anonymousId)
        writer.name("device")
        nullableUserDeviceAdapter.toJson(writer, `value`.device)
        writer.name("external_integration_data")
        nullableMapOfStringStringAdapter.toJson(writer, `value`.externalIntegrations)
        writer.endObject()
    }
}
