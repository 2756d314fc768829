package com.jaldevan.balthazar.android.content.database

import io.objectbox.query.Query

/**
 * Runs [block] on this query and closes the query afterwards, even when [block] throws; returns what
 * [block] returns.
 */
inline fun <T, R> Query<T>.useLocally(block: (Query<T>) -> R): R {
    try {
        return block(this)
    } finally {
        close()
    }
}
