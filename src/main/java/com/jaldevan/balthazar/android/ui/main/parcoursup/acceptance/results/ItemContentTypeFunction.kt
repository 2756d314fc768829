/*
 * Supplies a lazy list content-type lookup that reports null for every index.
 */
package com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance.results

public class ItemContentTypeFunction(private val items: List<Any?>) : (Int) -> Any? {
    // Items have no content type
    public override operator fun invoke(index: Int): Any? {
        items.get(index)
        return null
    }
}
