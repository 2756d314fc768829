/*
 * Reads and writes ApiCampus objects as JSON with Moshi's streaming API. fromJson picks out the
 * keys id, name and sponsorFormations and decodes the two strings through one shared adapter. It
 * decodes the formations through an array adapter and ignores any other key. Only keys present in
 * the input are copied onto a new ApiCampus, and toJson writes the three fields back in that same
 * order.
 */
package com.jaldevan.balthazar.android.business.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ApiCampusJsonAdapter(moshi: Moshi) : JsonAdapter<ApiCampus>() {
    /**
     * Positions here are the indices matched by the when branches below: 0 is id, 1 is name and 2
     * is sponsorFormations. Reordering this list without changing the branches would put values
     * into the wrong property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name",
        "sponsorFormations")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Types.arrayOf asks Moshi for a Java array type, so a JSON array becomes
     * Array<ApiSponsorFormation> rather than a List.
     */
    private val nullableArrayOfApiSponsorFormationAdapter:
            JsonAdapter<Array<ApiSponsorFormation>?> =
        moshi.adapter(Types.arrayOf(ApiSponsorFormation::class.java),
            emptySet(), "sponsorFormations")

    override fun toString(): String =
        StringBuilder(31).append("GeneratedJsonAdapter(").append("ApiCampus").append(')').toString()

    override fun fromJson(reader: JsonReader): ApiCampus {
        var id: String? = null
        var name: String? = null
        var sponsorFormations: Array<ApiSponsorFormation>? = null
        // These flags let an absent key leave whatever ApiCampus assigns by default, while an
        // explicit null in the input overwrites that default with null.
        var id_set = 0
        var name_set = 0
        var sponsorFormations_set = 0

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Skipping both the name and its value lets unknown keys of any shape,
                    // including nested objects, pass without error.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    id_set = 1
                }

                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    name_set = 1
                }

                2 -> {
                    sponsorFormations = nullableArrayOfApiSponsorFormationAdapter.fromJson(reader)
                    sponsorFormations_set = 1
                }

            }
        }
        reader.endObject()
        return ApiCampus().apply {
            if (id_set != 0) {
                this.id = id
            }
            if (name_set != 0) {
                this.name = name
            }
            if (sponsorFormations_set != 0) {
                this.sponsorFormations = sponsorFormations
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: ApiCampus?) {
        // Null input throws; wrap this adapter with nullSafe to allow it.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("sponsorFormations")
        nullableArrayOfApiSponsorFormationAdapter.toJson(writer, value_.sponsorFormations)
        writer.endObject()
    }
}
