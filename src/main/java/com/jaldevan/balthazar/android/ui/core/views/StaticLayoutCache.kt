/*
 * Keeps up to MAX_SIZE StaticLayout objects in one process-wide LRU cache keyed by string. Callers
 * store with set and read back with get, which returns null on a miss.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.text.StaticLayout
import android.util.LruCache

object StaticLayoutCache {
    private const val MAX_SIZE = 50
    
    private val cache =  object : LruCache<String, StaticLayout>(MAX_SIZE) {
        // Each entry counts as one, so the cache holds at most MAX_SIZE layouts
        override fun sizeOf(key: String, value: StaticLayout): Int = 1

        // Returning null means a miss creates and stores nothing.
        override fun create(key: String): StaticLayout? = null

        // Evicted or replaced layouts are simply dropped.
        override fun entryRemoved(
            evicted: Boolean,
            key: String,
            oldValue: StaticLayout,
            newValue: StaticLayout?
        ) {
        }
    }

    /**
     * Putting an existing key replaces its layout and marks it most recently used.
     */
    fun set(key: String, staticLayout: StaticLayout) {
        cache.put(key, staticLayout)
    }

    fun get(key: String): StaticLayout? {
        return cache[key]
    }
}
