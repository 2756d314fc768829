/*
 * Converts JSON objects with the keys name, rate and matchesMember into
 * ApiParcoursupFormation.ApiAcceptanceValue and back, passing each value to an adapter taken from
 * the supplied Moshi instance. fromJson records in a bit mask which keys appeared. When all three
 * appear it calls the plain constructor; otherwise it calls the Kotlin default-arguments
 * constructor, which it looks up once by reflection and caches in constructorRef. toJson always
 * writes the same three keys in a fixed order.
 */
package com.jaldevan.balthazar.android.parcoursup.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ApiParcoursupFormation_ApiAcceptanceValueJsonAdapter(moshi: Moshi) : JsonAdapter<ApiParcoursupFormation.ApiAcceptanceValue>() {

    /**
     * selectName returns this order's index (0, 1, 2) for a matching key, which the when branches
     * rely on, or -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "rate", "matchesMember")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),  "name")

    /**
     * javaObjectType gives the boxed Float so a JSON null can be returned, whereas matchesMember
     * uses the primitive Boolean adapter and so cannot take null.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType, emptySet(), "rate")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "matchesMember")

    @Volatile
    private var constructorRef: Constructor<ApiParcoursupFormation.ApiAcceptanceValue>? = null

    override fun toString(): String = "GeneratedJsonAdapter(ApiParcoursupFormation.ApiAcceptanceValue)"

    override fun fromJson(reader: JsonReader): ApiParcoursupFormation.ApiAcceptanceValue {
        reader.beginObject()
        var name: String? = null
        var rate: Float? = null
        // false is only a placeholder: if the key is missing its bit stays set and the
        // constructor's own default is used instead.
        var matchesMember = false
        // One bit per field, cleared when the field is read; -8 means all three were present
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    // An explicit JSON null still clears the bit, so null is passed rather than
                    // the default; a repeated key just overwrites the earlier value.
                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    rate = nullableFloatAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }

                2 -> {
                    // A JSON null here fails with Moshi's unexpected-null error instead of falling
                    // back to a default.
                    matchesMember = (booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("matchesMember", "matchesMember", reader))
                    mask0 = mask0 and 4.inv()
                }

                -1 -> {
                    // selectName leaves an unknown name unconsumed, so it must be skipped before
                    // its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return if (mask0 == -8) {
            ApiParcoursupFormation.ApiAcceptanceValue(
                name = name,
                rate = rate,
                matchesMember = matchesMember,
            )
        } else {
            // Set bits tell the default-arguments constructor which parameters to take from their
            // defaults; with only name and rate present, mask0 is -1 and not 1 and not 2 = -4, so
            // bit 4 asks for matchesMember's default.
            val localConstructor = (constructorRef ?: ApiParcoursupFormation.ApiAcceptanceValue::class.java.getDeclaredConstructor(String::class.java, Float::class.javaObjectType,
                Boolean::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it })
            // The trailing null fills the marker parameter of that constructor.
            localConstructor.newInstance(name, rate, matchesMember, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: ApiParcoursupFormation.ApiAcceptanceValue?) {
        if (value_ == null) {
            // A null value has to be handled by a nullSafe wrapper; this adapter only writes
            // objects.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        // A null name or rate is written or dropped according to the writer's serializeNulls
        // setting.
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("rate")
        nullableFloatAdapter.toJson(writer, value_.rate)
        writer.name("matchesMember")
        booleanAdapter.toJson(writer, value_.matchesMember)
        writer.endObject()
    }
}
