/*
 * Maps a list index to the content type that the given function returns for the item at that
 * index; an out-of-range index throws.
 */
package com.jaldevan.balthazar.android.ui.search

import com.jaldevan.balthazar.android.search.model.SearchResultItem

/**
 * Same as [SearchResultItemKey] for content types.
 */
class SearchResultItemContentType(private val contentType: (item : SearchResultItem) -> Any?,
                                  private val items: List<SearchResultItem>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
