/*
 * Holds one process-wide mutable flag that starts false.
 */
package com.jaldevan.balthazar.android.ui.main

object AppStateInitializer {
    var menuDisplayedFirstTime: Boolean = false
}
