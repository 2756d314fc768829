package com.jaldevan.balthazar.android.search.model

/**
 * One value of a facet filter with its number of hits; forceDisplayFirstPosition puts it first.
 */
data class FacetFilterValue(
    val title: String,
    var count: Int = 0,
    var forceDisplayFirstPosition: Boolean = false
)
