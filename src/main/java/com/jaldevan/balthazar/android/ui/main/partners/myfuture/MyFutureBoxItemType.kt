/*
 * Content-type provider for the lazy list that gives no type for any index.
 */
package com.jaldevan.balthazar.android.ui.main.partners.myfuture

class MyFutureBoxItemType(
    private val items: List<Any>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // Entries declare no content type
        items[index]
        return null
    }

}
