/*
 * Builds the lazy-list key for an index by passing the index and its element to the given key
 * function.
 */
package com.jaldevan.balthazar.android.ui.main.foryou.planning

private class ItemsIndexedKey(
    private val key: (index: Int, item: Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        val item = items[index]
        return key.invoke(index, item)
    }
}
