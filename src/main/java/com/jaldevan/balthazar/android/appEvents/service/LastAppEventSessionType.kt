/*
 * Enum with two values, ENTER and EXIT, and no further behaviour.
 */
package com.jaldevan.balthazar.android.appEvents.service

enum class LastAppEventSessionType {
    ENTER,
    EXIT
}
