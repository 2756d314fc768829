/*
 * Turns an (index, item) key function into an index-only lookup by fetching the item at that
 * index.
 */
package com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance.results

public class ItemKeyFunction(
    private val key: (index: Int, item: Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    public override operator fun invoke(index: Int): Any = key(
        index,
        items.get(index)
    )
}
