/*
 * Converts ApiParcoursupFormation.ApiAcceptanceData to and from JSON. Its constructor takes title,
 * values and initialDisplayCount, some of which may be omitted from the JSON. fromJson records
 * which keys appeared in a bitmask. When all three are present it calls the constructor directly;
 * otherwise it reflectively calls Kotlin's defaults constructor with the mask, so missing
 * parameters take their declared defaults. That reflected constructor is looked up on first need
 * and cached in constructorRef for later calls.
 */
package com.jaldevan.balthazar.android.parcoursup.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class ApiParcoursupFormation_ApiAcceptanceDataJsonAdapter(moshi: Moshi) : JsonAdapter<ApiParcoursupFormation.ApiAcceptanceData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("title", "values", "initialDisplayCount")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "title")

    private val nullableListOfNullableApiAcceptanceValueAdapter: JsonAdapter<List<ApiParcoursupFormation.ApiAcceptanceValue>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
        ApiParcoursupFormation.ApiAcceptanceValue::class.java,), emptySet(), "values")

    /**
     * Unlike the other delegates, this one uses the primitive Int type, so a JSON null for
     * initialDisplayCount is not accepted here.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "initialDisplayCount")

    @Volatile
    private var constructorRef: Constructor<ApiParcoursupFormation.ApiAcceptanceData>? = null

    override fun toString(): String = buildString(62) {
            append("GeneratedJsonAdapter(").append("ApiParcoursupFormation.ApiAcceptanceData").append(')')
        }

    override fun fromJson(reader: JsonReader): ApiParcoursupFormation.ApiAcceptanceData = reader.run {
        var title: String? = null
        var values: List<ApiParcoursupFormation.ApiAcceptanceValue>? = null
        // This 0 is only a placeholder. When the key is missing, the mask makes the constructor
        // use its own default instead.
        var initialDisplayCount: Int? = 0
        // All bits start at 1; bit 0 stands for title, bit 1 for values and bit 2 for
        // initialDisplayCount, and each bit is cleared when its key is read.
        var mask0 = -1

        beginObject()
        while (hasNext()) {
            when (selectName(options)) {
                0 -> {
                    title = nullableStringAdapter.fromJson(this)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    values = nullableListOfNullableApiAcceptanceValueAdapter.fromJson(this)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    // An explicit null throws here, naming the property and the reader's path,
                    // rather than reaching the non-null constructor parameter.
                    initialDisplayCount = intAdapter.fromJson(this) ?: throw Util.unexpectedNull("initialDisplayCount",
                        "initialDisplayCount", this)
                    mask0 = mask0 and 4.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    skipName()
                    skipValue()
                }
            }
        }
        endObject()
        // 0xfffffff8 has only the low three bits cleared, meaning all three keys were read.
        // Example: with only "title" present, mask0 is 0xfffffffe; bits 1 and 2 are still set, so
        // the else branch runs.
        if (mask0 == 0xfffffff8.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return@run ApiParcoursupFormation.ApiAcceptanceData(
                    title = title,
                    values = values,
                    initialDisplayCount = initialDisplayCount!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor (defaults are specified in
            // [mask0])
            val localConstructor: Constructor<ApiParcoursupFormation.ApiAcceptanceData> =
                    this@ApiParcoursupFormation_ApiAcceptanceDataJsonAdapter.constructorRef
                            ?: ApiParcoursupFormation.ApiAcceptanceData::class.java.getDeclaredConstructor(String::class.java,
                                    List::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                    Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                                        // The parameter types (String, List, int, int mask,
                                        // marker) must match the defaults constructor exactly, or
                                        // getDeclaredConstructor throws.
                                        this@ApiParcoursupFormation_ApiAcceptanceDataJsonAdapter.constructorRef = it } 
            // For every bit still set in mask0, the constructor ignores the value passed in that
            // slot and uses the parameter's default. The marker argument is always null.
            return@run localConstructor.newInstance(title, values, initialDisplayCount, mask0,
                    /* DefaultConstructorMarker */ null)
        }
    }

    /**
     * Always writes all three keys; a null value must be wrapped with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: ApiParcoursupFormation.ApiAcceptanceData?):
            Unit = writer.run{
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        beginObject()
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("values")
        nullableListOfNullableApiAcceptanceValueAdapter.toJson(writer, value.values)
        writer.name("initialDisplayCount")
        // initialDisplayCount is a non-null Int, so it is always written as a number.
        intAdapter.toJson(writer, value.initialDisplayCount)
        endObject()
    }
}
