/*
 * Sorts (filter, value) pairs by the rank filteredValuesOrderMap gives each value once the manager
 * maps it through the filter's field name.
 */
package com.jaldevan.balthazar.android.core.search

import com.jaldevan.balthazar.android.search.model.FacetFilter

internal class OrderedFilteredValuesComparator<T>(private val filteredValuesOrderMap: Map<String, Int>,
                                                 private val manager: SearchContentManager): Comparator<Pair<FacetFilter, String>> {

    override fun compare(o1: Pair<FacetFilter, String>, o2: Pair<FacetFilter, String>): Int {
        val order1 = (filteredValuesOrderMap[manager.getFiltredFilterValue(o1.first.fieldNameFilter,
                o1.second)]) ?: Int.MAX_VALUE

        val order2 = (filteredValuesOrderMap[manager.getFiltredFilterValue(o2.first.fieldNameFilter,
                o2.second)]) ?: Int.MAX_VALUE

        // Values with no rank fall back to Int.MAX_VALUE, so they sort last and tie with each
        // other.
        return order1.compareTo(order2)
    }
}
