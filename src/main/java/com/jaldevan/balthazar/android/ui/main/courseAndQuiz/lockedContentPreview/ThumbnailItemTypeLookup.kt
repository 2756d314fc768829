/*
 * Maps a list index to its content type by applying contentType to that entry of items.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.lockedContentPreview

internal class ThumbnailItemTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {

    override operator fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
