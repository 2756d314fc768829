package com.jaldevan.balthazar.android.ui.search

import com.jaldevan.balthazar.android.search.model.SearchResultItem

/**
 * Maps an item index to the key of the item at that index.
 */
class SearchResultItemKey(private val key: (item : SearchResultItem) -> Any,
                          private val items: List<SearchResultItem>) : (Int) -> Any {
    /**
     * Throws if the index is outside the list, so the list must match the one the lazy layout was
     * sized with.
     */
    override fun invoke(index: Int): Any = (key)(items[index])
}
