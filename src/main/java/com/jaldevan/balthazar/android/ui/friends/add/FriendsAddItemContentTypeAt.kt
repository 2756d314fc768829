/*
 * Wraps an item-to-content-type function as an index lookup over a fixed list; an index outside
 * the list throws.
 */
package com.jaldevan.balthazar.android.ui.friends.add

class FriendsAddItemContentTypeAt(private val contentType: (Any?) -> Any?, private val items: List<Any?>): (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
