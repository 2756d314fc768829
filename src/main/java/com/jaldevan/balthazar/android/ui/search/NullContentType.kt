package com.jaldevan.balthazar.android.ui.search

/**
 * Always returns a null content type for each item.
 */
object NullContentType : (Any?) -> Any? {
    /**
     * Every item gets the same null type, so the lazy list treats all of them as one kind for
     * reuse.
     */
    override fun invoke(item: Any?): Any? = null
}
