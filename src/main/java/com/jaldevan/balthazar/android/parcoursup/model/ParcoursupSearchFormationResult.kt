/*
 * Holds a search response: the matching formations, their facets and the query, which may be null.
 */
package com.jaldevan.balthazar.android.parcoursup.model

import com.jaldevan.balthazar.android.search.model.SearchFacet

data class ParcoursupSearchFormationResult(
    val items: List<ParcoursupFormation>,
    val facets: List<SearchFacet>,
    val query: String?
)
