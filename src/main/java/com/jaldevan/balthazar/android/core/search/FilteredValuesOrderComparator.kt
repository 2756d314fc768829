/*
 * Orders (facet filter, value) pairs by a configured rank. Each value is mapped through
 * SearchManager.getFiltredFilterValue and then looked up in the order map, once per side on every
 * comparison. A mapped value with no entry ranks Int.MAX_VALUE and sorts last, so ranks 2 and 0
 * put the second pair first.
 */
package com.jaldevan.balthazar.android.core.search

import com.jaldevan.balthazar.android.search.model.FacetFilter
import java.util.Comparator

class FilteredValuesOrderComparator(
        private val filteredValuesOrderMap: Map<String?, Int>,
        private val searchManager: SearchManager
) : Comparator<Pair<FacetFilter, String>> {

    override fun compare(
            a: Pair<FacetFilter, String>,
            b: Pair<FacetFilter, String>
    ): Int = compareValues(
            a.first.getOrderResult(
                    filteredValue = a.second
            ),
            b.first.getOrderResult(
                    filteredValue = b.second
            )
    )

    private fun FacetFilter.getOrderResult(filteredValue: String): Int {
        val translatedMetaShortTitleValue = searchManager.getFiltredFilterValue(
                fieldNameFilter = fieldNameFilter,
                filteredValue = filteredValue
        )
        return filteredValuesOrderMap[translatedMetaShortTitleValue] ?: Int.MAX_VALUE
    }
}
