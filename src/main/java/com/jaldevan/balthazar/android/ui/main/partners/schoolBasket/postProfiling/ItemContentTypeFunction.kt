/*
 * Maps a list index to a content type by applying contentType to the element at that index.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket.postProfiling

class ItemContentTypeFunction(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
