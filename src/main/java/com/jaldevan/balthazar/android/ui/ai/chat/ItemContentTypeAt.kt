/*
 * Maps a list index to a content type by applying contentType to that item.
 */
package com.jaldevan.balthazar.android.ui.ai.chat

class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * An index outside items throws from the list lookup.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
