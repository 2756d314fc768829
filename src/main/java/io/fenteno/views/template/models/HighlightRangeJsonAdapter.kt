/*
 * Reads and writes HighlightRange as a JSON object with integer start and end keys, skipping any
 * other keys. Both keys are required and must be non-null. A null value throws as soon as it is
 * read, and a missing key throws after the object ends.
 */
package io.fenteno.views.template.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class HighlightRangeJsonAdapter(moshi: Moshi) : JsonAdapter<HighlightRange>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "start", "end"
    )

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "start")

    override fun toString(): String = "GeneratedJsonAdapter(HighlightRange)"

    override fun fromJson(reader: JsonReader): HighlightRange {
        var start: Int? = null
        var end: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // If a key repeats, the last value read wins: start 1 followed by start 4 yields
                // start 4.
                0 -> start = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("start", "start", reader)
                1 -> end = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("end", "end", reader)
            }
        }
        reader.endObject()

        // With {"start": 3} alone, construction throws missingProperty for end.
        return HighlightRange(
            start = start ?: throw Util.missingProperty("start", "start", reader),
            end = end ?: throw Util.missingProperty("end", "end", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: HighlightRange?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // One int adapter serves both fields because they share the same type.
        writer.name("start"); intAdapter.toJson(writer, value.start)
        writer.name("end"); intAdapter.toJson(writer, value.end)
        writer.endObject()
    }
}
