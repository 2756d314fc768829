package com.jaldevan.balthazar.android.core.synchronization

/**
 * How a synchronization runs: the main (foreground) one, a background one, or a partial one.
 */
enum class SynchronizationMode {
    MAIN,
    BACKGROUND,
    PARTIAL
}
