/*
 * Reads and writes ApiSponsorFormAppointment as a JSON object with the names "day" and "slot".
 * fromJson fills a fresh instance by option index and skips unknown names; toJson writes both
 * fields in the same order.
 */
package com.jaldevan.balthazar.android.progressions.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * ApiSponsorFormAppointment JsonAdapter
 */
class ApiSponsorFormAppointmentJsonAdapter(moshi: Moshi) : JsonAdapter<ApiSponsorFormAppointment>() {
    /**
     * Shared by both fields; "day" is only the field name passed to Moshi.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, setOf(), "day")
    /**
     * Index 0 maps to day and 1 to slot in fromJson, so this order and those branches must change
     * together.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("day","slot")

    /**
     * A name missing from the JSON leaves its field null, which later makes map drop the entry
     * when slot is null.
     */
    override fun fromJson(reader: JsonReader): ApiSponsorFormAppointment {
        reader.beginObject()
        val result = ApiSponsorFormAppointment()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> result.day = nullableStringAdapter.fromJson(reader)
                1 -> result.slot = nullableStringAdapter.fromJson(reader)

                -1 -> {
                    // An unknown name must have both its name and its value skipped, or the loop
                    // would read the value as the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return result
    }

    override fun toJson(writer: JsonWriter, value: ApiSponsorFormAppointment?) {
        // A null value is rejected here; use nullSafe() to allow writing null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("day")
        nullableStringAdapter.toJson(writer, value.day)
        writer.name("slot")
        nullableStringAdapter.toJson(writer, value.slot)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ApiSponsorFormAppointment)"
    }
}
