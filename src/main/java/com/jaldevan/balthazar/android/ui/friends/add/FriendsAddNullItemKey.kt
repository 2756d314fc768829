/*
 * A key function that ignores its item and returns null for every input.
 */
package com.jaldevan.balthazar.android.ui.friends.add

object FriendsAddNullItemKey: (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
