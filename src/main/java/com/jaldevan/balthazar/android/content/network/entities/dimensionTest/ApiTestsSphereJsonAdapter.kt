/*
 * Converts ApiTestsSphere to and from a JSON object with the keys name and scoreTerms. Each
 * scoreTerms element is handled by the adapter that Moshi resolves for ApiScoreTerm. fromJson
 * collects values in locals and applies only the keys it read onto a fresh instance. toJson writes
 * both keys every time.
 */
package com.jaldevan.balthazar.android.content.network.entities.dimensionTest

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ApiTestsSphereJsonAdapter(
        moshi: Moshi
) : JsonAdapter<ApiTestsSphere>() {

    /**
     * selectName returns 0 for name and 1 for scoreTerms, which is the numbering the when branches
     * use.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("name", "scoreTerms")
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "name")
    /**
     * The parameterized List type lets Moshi find the element adapter for ApiScoreTerm.
     */
    private val listOfApiScoreTermAdapter: JsonAdapter<List<ApiScoreTerm>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ApiScoreTerm::class.java),
                    emptySet(), "scoreTerms")

    override fun toString(): String {
        return "GeneratedJsonAdapter(ApiTestsSphere)"
    }

    override fun fromJson(reader: JsonReader): ApiTestsSphere {
        var name: String? = null
        // This flag lets {"name": null} set name to null, while a missing name key leaves the
        // instance's value unchanged.
        var nameSet: Boolean = false
        var scoreTerms: List<ApiScoreTerm>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    nameSet = true
                }
                // A JSON null for scoreTerms throws. An empty array yields an empty list instead.
                1 -> scoreTerms = listOfApiScoreTermAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("scoreTerms", "scoreTerms", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys are consumed together with their values, so extra fields from
                    // the server do not stop parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ApiTestsSphere().apply {
            if (nameSet) {
                this.name = name
            }
            // If scoreTerms was absent, the instance keeps its initial empty list.
            if (scoreTerms != null) {
                this.scoreTerms = scoreTerms
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: ApiTestsSphere?) {
        // Writing a null sphere throws instead of emitting JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        // scoreTerms is always written, as [] when the list is empty.
        writer.name("scoreTerms")
        listOfApiScoreTermAdapter.toJson(writer, value_.scoreTerms)
        writer.endObject()
    }
}
