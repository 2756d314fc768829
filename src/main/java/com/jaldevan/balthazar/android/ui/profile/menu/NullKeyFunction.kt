/*
 * A function object that ignores its argument and always returns null.
 */
package com.jaldevan.balthazar.android.ui.profile.menu

object NullKeyFunction: (Any?) -> Void? {

    override fun invoke(p1: Any?): Void? {
        return null
    }
}
