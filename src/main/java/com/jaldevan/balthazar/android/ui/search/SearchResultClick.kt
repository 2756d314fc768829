/*
 * Binds one search result to the item-click callback, so calling it with no arguments passes that
 * result to the callback.
 */
package com.jaldevan.balthazar.android.ui.search

import com.jaldevan.balthazar.android.search.model.SearchResultItem

/**
 * Handler for search result item click.
 */
internal class SearchResultClick(
    private val onItemClick: (SearchResultItem) -> Unit,
    private val searchResult: SearchResultItem
) : () -> Unit {
    override fun invoke() {
        onItemClick(searchResult)
    }
}
