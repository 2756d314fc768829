/*
 * Groups search result items, facet filters and ordered facet-value pairs, each defaulting to
 * empty.
 */
package com.jaldevan.balthazar.android.search.model

data class SearchResult(
    var items: List<SearchResultItem> = emptyList(),
    var facetFilters: List<FacetFilter> = emptyList(),
    var orderedFilteredValues: List<Pair<FacetFilter, String>> = emptyList()
)
