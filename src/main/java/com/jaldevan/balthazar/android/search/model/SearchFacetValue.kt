package com.jaldevan.balthazar.android.search.model

/**
 * One value of a search facet with its number of hits.
 */
data class SearchFacetValue(val value: String, val count: Int)
