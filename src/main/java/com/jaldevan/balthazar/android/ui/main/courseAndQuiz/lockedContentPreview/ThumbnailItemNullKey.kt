/*
 * Key or content-type function that returns null for every item given.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.lockedContentPreview

internal object ThumbnailItemNullKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
