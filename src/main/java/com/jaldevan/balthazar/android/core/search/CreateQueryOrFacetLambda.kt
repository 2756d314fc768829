/*
 * Fills one OR group with a facet condition for each selected value of a single facet filter. All
 * conditions use the filter's field name, so any one matching value satisfies the group.
 */
package com.jaldevan.balthazar.android.core.search

import com.algolia.search.dsl.filtering.DSLGroupFacet
import com.jaldevan.balthazar.android.search.model.FacetFilter
import kotlin.jvm.internal.Lambda

internal class CreateQueryOrFacetLambda(private val facetFilter: FacetFilter) : Lambda<Unit>(1), Function1<DSLGroupFacet, Unit> {

    override fun invoke(orFacet: DSLGroupFacet) {
        facetFilter.filteredValues.forEach { filteredValue ->
            orFacet.facet(
                attribute = facetFilter.fieldNameFilter.fieldName,
                value = filteredValue
            )
        }
    }
}
