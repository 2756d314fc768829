/*
 * Converts ApiTestAnalysisMessage to and from a JSON object with the keys icon, title, comment and
 * criteria. Each criteria element is handled by whichever adapter the supplied Moshi resolves for
 * ApiTestAnalysisCriteria. fromJson collects values in locals and then applies them to a fresh
 * instance. The three strings are applied whenever their key appeared, and criteria is applied
 * only when it was read. toJson always writes all four keys in this same order.
 */
package com.jaldevan.balthazar.android.content.network.entities.dimensionTest

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ApiTestAnalysisMessageJsonAdapter(
        moshi: Moshi
) : JsonAdapter<ApiTestAnalysisMessage>() {

    /**
     * selectName returns 0 for icon, 1 for title, 2 for comment and 3 for criteria, matching the
     * when branches below.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("icon", "title", "comment", "criteria")
    /**
     * A single nullable string adapter is shared by icon, title and comment.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "icon")
    /**
     * The List type is built with Types.newParameterizedType so that Moshi can look up the element
     * adapter for ApiTestAnalysisCriteria.
     */
    private val listOfApiTestAnalysisCriteriaAdapter:
            JsonAdapter<List<ApiTestAnalysisCriteria>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
                    ApiTestAnalysisCriteria::class.java), emptySet(), "criteria")

    override fun toString(): String {
        return "GeneratedJsonAdapter(ApiTestAnalysisMessage)"
    }

    override fun fromJson(reader: JsonReader): ApiTestAnalysisMessage {
        var icon: String? = null
        // Each Set flag tells an explicit JSON null apart from a missing key, so {"icon": null}
        // clears icon while an absent icon leaves it as it was.
        var iconSet: Boolean = false
        var title: String? = null
        var titleSet: Boolean = false
        var comment: String? = null
        var commentSet: Boolean = false
        var criteria: List<ApiTestAnalysisCriteria>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    icon = nullableStringAdapter.fromJson(reader)
                    iconSet = true
                }
                1 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    titleSet = true
                }
                2 -> {
                    comment = nullableStringAdapter.fromJson(reader)
                    commentSet = true
                }
                // A JSON null for criteria throws. An empty array [] is accepted and produces an
                // empty list.
                3 -> criteria = listOfApiTestAnalysisCriteriaAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("criteria", "criteria", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // An unrecognised key and its whole value, including any nested object, are
                    // skipped.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ApiTestAnalysisMessage().apply {
            if (iconSet) {
                this.icon = icon
            }
            if (titleSet) {
                this.title = title
            }
            if (commentSet) {
                this.comment = comment
            }
            // When the criteria key is absent, the instance keeps the empty mutable list it starts
            // with.
            if (criteria != null) {
                this.criteria = criteria
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: ApiTestAnalysisMessage?) {
        if (value_ == null) {
            // A null top-level value throws rather than producing JSON null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("icon")
        nullableStringAdapter.toJson(writer, value_.icon)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("comment")
        nullableStringAdapter.toJson(writer, value_.comment)
        // criteria is always written as an array, so an empty list appears as "criteria": [].
        writer.name("criteria")
        listOfApiTestAnalysisCriteriaAdapter.toJson(writer, value_.criteria)
        writer.endObject()
    }
}
