/*
 * Moshi JsonAdapter that reads and writes AlgoliaFacet field by field. fromJson keeps one local
 * per property, matches each key to an index through the Options table and sends the value to the
 * typed adapter for that index. Unknown keys are skipped, missing keys stay null, and a repeated
 * key keeps its last value. toJson writes all six names in a fixed order, including null values.
 * The string adapter is shared by attribute and title, and the boolean adapter by forceOrder and
 * singleSelection.
 */
package com.jaldevan.balthazar.android.appConfiguration.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class AlgoliaFacetJsonAdapter(moshi: Moshi): JsonAdapter<AlgoliaFacet>() {
    /**
     * The position of each name here is the index that selectName returns in fromJson, 0 for
     * "attribute" up to 5 for "values". Reordering this list means the when branches must change
     * too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("attribute","title","forceOrder","maxShownFacets","singleSelection",
        "values")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "attribute")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "forceOrder")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "maxShownFacets")
    /**
     * The parameterized type makes Moshi decode each list element with whatever adapter it has for
     * AlgoliaFacetValue.
     */
    private val nullableListOfAlgoliaFacetValueAdapter: JsonAdapter<List<AlgoliaFacetValue>?> = moshi.adapter(Types.newParameterizedType(List::class.java, AlgoliaFacetValue::class.java), emptySet(), "values")
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("AlgoliaFacet").append(')') }
    override fun fromJson(reader: JsonReader): AlgoliaFacet? {
        var attribute: String? = null
        var title: String? = null
        var forceOrder: Boolean? = null
        var maxShownFacets: Int? = null
        var singleSelection: Boolean? = null
        var values: List<AlgoliaFacetValue>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> attribute = nullableStringAdapter.fromJson(reader)
                1 -> title = nullableStringAdapter.fromJson(reader)
                2 -> forceOrder = nullableBooleanAdapter.fromJson(reader)
                3 -> maxShownFacets = nullableIntAdapter.fromJson(reader)
                4 -> singleSelection = nullableBooleanAdapter.fromJson(reader)
                5 -> values = nullableListOfAlgoliaFacetValueAdapter.fromJson(reader)
                -1 -> {
                    // Both calls are needed to consume the unmatched name and its whole value,
                    // even a nested object, before the next key.
                    reader.skipName()
                    reader.skipValue() } } }
        reader.endObject()
        // No property is required, so there is no missing-field check, and an empty object yields
        // a facet with all fields null.
        return AlgoliaFacet(attribute, title, forceOrder, maxShownFacets, singleSelection, values) }
    override fun toJson(writer: JsonWriter, value_: AlgoliaFacet?) {
        if (value_ == null) {
            // Only a null top-level facet is rejected. Null fields inside a facet are passed on to
            // the nullable adapters.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("attribute")
        nullableStringAdapter.toJson(writer, value_.attribute)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("forceOrder")
        nullableBooleanAdapter.toJson(writer, value_.forceOrder)
        writer.name("maxShownFacets")
        nullableIntAdapter.toJson(writer, value_.maxShownFacets)
        writer.name("singleSelection")
        nullableBooleanAdapter.toJson(writer, value_.singleSelection)
        writer.name("values")
        nullableListOfAlgoliaFacetValueAdapter.toJson(writer, value_.values)
        writer.endObject()
    }
}
