package com.jaldevan.balthazar.android.search.model

/**
 * A facet of the content search: all the values the last response gave for the field, and the
 * values selected as filters.
 */
class FacetFilter(
    val fieldNameFilter: FieldNameFilter,
    var allValues: List<FacetFilterValue> = emptyList(),
    val filteredValues: MutableList<String> = mutableListOf()
) {

    fun clone(): FacetFilter = FacetFilter(fieldNameFilter, allValues.map { it.copy() }, filteredValues.toMutableList())

    companion object {

        /**
         * One filter per known field of the response facets, with no value selected.
         */
        fun getFacetFiltersFromAlgolia(facets: Map<String, Map<String, Int>>?): List<FacetFilter> {
            return facets.orEmpty().mapNotNull { (fieldName, values) ->
                FieldNameFilter.fromFieldName(fieldName)?.let { field ->
                    FacetFilter(field, values.map { FacetFilterValue(it.key, it.value) })
                }
            }
        }

        /**
         * Keeps the given filters and their selected values, and sets the counts of their values
         * from the response facets: a value the response no longer gives counts 0.
         */
        fun refreshFacetFilters(facets: Map<String, Map<String, Int>>?, facetFilters: List<FacetFilter>): List<FacetFilter> {
            facetFilters.forEach { facetFilter ->
                val counts = facets?.get(facetFilter.fieldNameFilter.fieldName).orEmpty()
                facetFilter.allValues.forEach { it.count = counts[it.title] ?: 0 }
            }
            return facetFilters
        }
    }
}
