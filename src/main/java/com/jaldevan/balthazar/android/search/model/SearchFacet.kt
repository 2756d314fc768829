package com.jaldevan.balthazar.android.search.model

import com.jaldevan.balthazar.android.appConfiguration.network.entities.AlgoliaFacet

/**
 * A facet of a search response: its attribute name, its configuration, the values the response
 * gives, the values selected as filters and the values in display order.
 */
data class SearchFacet(
    val name: String,
    val config: AlgoliaFacet,
    val values: List<SearchFacetValue>,
    val filteredValues: Set<String>,
    val reorderedValuesForDisplay: List<SearchFacetValue>
)
