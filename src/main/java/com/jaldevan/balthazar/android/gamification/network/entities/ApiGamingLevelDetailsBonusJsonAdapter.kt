/*
 * Reads and writes ApiGamingLevelDetailsBonus as a JSON object with two optional string keys, id
 * and winDate, using one nullable string adapter for both. Neither field is required, so fromJson
 * always calls the constructor directly, and a missing key simply leaves that field null.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiGamingLevelDetailsBonusJsonAdapter (moshi: Moshi) : JsonAdapter<ApiGamingLevelDetailsBonus>() {

    /**
     * The position of each name matches the branch numbers in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "winDate")

    /**
     * This adapter is reused for winDate; the "id" argument only labels the lookup.
     */
    private val nullableStringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "id")
    /**
     * 48 is the exact length of "GeneratedJsonAdapter(ApiGamingLevelDetailsBonus)": 21 + 26 + 1.
     */
    override fun toString(): String =
            buildString(48) { append("GeneratedJsonAdapter(").append("ApiGamingLevelDetailsBonus").append(')') }

    override fun fromJson(reader: JsonReader): ApiGamingLevelDetailsBonus {
        // Inside run the reader is the receiver, so the calls below act on it, and the constructor
        // call at the end becomes the return value.
        return reader.run {
            var id: String? = null
            var winDate: String? = null

            beginObject()
            while (hasNext()) {
                when (selectName(options)) {
                    -1 -> {
                        // Unknown keys are skipped along with their values, and a repeated known
                        // key keeps the last value read.
                        skipName()
                        skipValue()
                    }
                    0 -> {
                        id = nullableStringAdapter.fromJson(this)
                    }
                    1 -> {
                        winDate = nullableStringAdapter.fromJson(this)
                    }
                }
            }

            endObject()
            ApiGamingLevelDetailsBonus(
                    id = id,
                    winDate = winDate)
        }
    }

    override fun toJson(writer: JsonWriter, value_: ApiGamingLevelDetailsBonus?) {
        // A null instance throws here; nullable values must go through nullSafe().
        if (value_ == null) {
            throw(NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values."))
        } else {
            writer.run {
                // Both keys are always named, and null values are passed to the string adapter, so
                // the output follows the writer's null handling.
                beginObject()
                name("id")
                nullableStringAdapter.toJson(this, value_.id)
                name("winDate")
                nullableStringAdapter.toJson(this, value_.winDate)
                endObject()
            }
        }
    }
}
