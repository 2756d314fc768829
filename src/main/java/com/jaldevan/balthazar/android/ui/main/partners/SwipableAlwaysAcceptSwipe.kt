/*
 * Swipe gate that accepts every direction.
 */
package com.jaldevan.balthazar.android.ui.main.partners

import com.alexstyl.swipeablecard.Direction

internal val alwaysAcceptSwipe: (Direction) -> Boolean = {
    true
}
