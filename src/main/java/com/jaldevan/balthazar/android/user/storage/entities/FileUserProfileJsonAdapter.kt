/*
 * Converts FileUserProfile to and from a JSON object whose single key "id" holds the list of
 * profile fields. fromJson reads that list through Moshi's adapter for List<FileUserProfileField>,
 * which decodes each element as a FileUserProfileField, and toJson writes it back under the same
 * key.
 */
package com.jaldevan.balthazar.android.user.storage.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class FileUserProfileJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FileUserProfile>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id")

    private val nullableListOfFileUserProfileFieldAdapter: JsonAdapter<List<FileUserProfileField>?> =
            moshi.adapter<List<FileUserProfileField>?>(Types.newParameterizedType(List::class.java,
                    FileUserProfileField::class.java), emptySet(), "profileFieldList")

    /**
     * 37 is the exact length: 20 for the prefix, 2 parentheses and 15 for FileUserProfile.
     */
    public override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter").append('(').append("FileUserProfile").append(')')
    }

    public override fun fromJson(reader: JsonReader): FileUserProfile {
        var profileFieldList: List<FileUserProfileField>? = null
        // Tracks whether "id" appeared: {"id": null} sets the list to null, while {} leaves the
        // FileUserProfile default, also null, untouched.
        var profileFieldListSet = 0
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    profileFieldList = nullableListOfFileUserProfileFieldAdapter.fromJson(reader)
                    profileFieldListSet = 1
                            }

                -1 -> {
                    // Any other key is skipped along with its whole value, so the reader stays
                    // aligned for the next name.
                    reader.skipName()
                    reader.skipValue()
                            }
            }

        }
        reader.endObject()
        val result = FileUserProfile()
        if (profileFieldListSet != 0) {
            result.profileFieldList = profileFieldList
        }
        return result
    }

    public override fun toJson(writer: JsonWriter, `value_`: FileUserProfile?) {
        if (`value_` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableListOfFileUserProfileFieldAdapter.toJson(writer, `value_`.profileFieldList)
        writer.endObject()
    }
}
