/*
 * A function that ignores its argument and always returns null.
 */
package com.jaldevan.balthazar.android.ui.main.feed

private object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
