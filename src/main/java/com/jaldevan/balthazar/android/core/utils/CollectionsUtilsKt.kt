/*
 * Reversal helpers that return a new list instead of the receiver, plus a converter that keeps
 * only the String-valued entries of a nullable map.
 */
package com.jaldevan.balthazar.android.core.utils

import java.util.Collections

fun <T> Sequence<T>.toReversedListSafe(): List<T> {
    val wrapper = toList()
    if (wrapper.isEmpty()) return wrapper
    return ArrayList(wrapper).apply { Collections.reverse(this) }
}

fun <T> List<T>.toReversedListSafe(): List<T> {
    // Lists of fewer than two elements are copied as they are, since reversing them changes
    // nothing.
    return if (size < 2) ArrayList(this) else ArrayList(this).apply{ Collections.reverse(this) }
}

fun toMapNonNullStringString(map: Map<String, Any?>?): Map<String, String> {
    // Entries whose value is not a String are dropped, and a null map gives an empty map.
    return map?.mapNotNull { (key, value) ->
        (key to (value as? String ?: return@mapNotNull null)).takeIf { key != null }
    }?.toMap() ?: emptyMap()
}
