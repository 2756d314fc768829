/*
 * Builds a list item key from an index and the item at it.
 */
package com.jaldevan.balthazar.android.ui.core.forms.components.fields

class IndexedItemKey(private val key: (Int, Any) -> Any, private val items: List<Any>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
