/*
 * Lazy-list key provider: it looks up the entry at an index and passes both to key.
 */
package com.jaldevan.balthazar.android.ui.main.partners.myfuture

class MyFutureBoxItemKey(
    private val key: (Int, Any) -> Any,
    private val items: List<Any>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }

}
