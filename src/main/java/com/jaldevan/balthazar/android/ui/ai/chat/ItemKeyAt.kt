/*
 * Maps an index to the key that key computes for the item there.
 */
package com.jaldevan.balthazar.android.ui.ai.chat

class ItemKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
