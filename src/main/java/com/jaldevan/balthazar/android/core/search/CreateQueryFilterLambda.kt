/*
 * Adds facet filters to an Algolia filter DSL. Only when the search is filtered, each facet filter
 * with at least one selected value adds one OR group, built by CreateQueryOrFacetLambda.
 */
package com.jaldevan.balthazar.android.core.search

import com.algolia.search.dsl.filtering.DSLFilters
import com.jaldevan.balthazar.android.search.model.FacetFilter
import kotlin.jvm.internal.Lambda

internal class CreateQueryFilterLambda(private val facetFilters: List<FacetFilter>, private val isFilteredSearch: Boolean) : Lambda<Unit>(1), Function1<DSLFilters, Unit> {

    override fun invoke(filters: DSLFilters) {
        facetFilters.forEach { facetFilter ->
            if (facetFilter.filteredValues.isNotEmpty() && isFilteredSearch) {
                filters.orFacet(
                        CreateQueryOrFacetLambda(facetFilter)
                )
            }
        }
    }
}
