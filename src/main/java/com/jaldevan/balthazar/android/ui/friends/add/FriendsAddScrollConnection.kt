/*
 * A nested-scroll connection that lets the scroll state use negative vertical deltas before
 * children see them, and reports the consumed part back to the parent.
 */
package com.jaldevan.balthazar.android.ui.friends.add

import androidx.compose.foundation.ScrollState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource

class FriendsAddScrollConnection(private val scrollState: ScrollState): NestedScrollConnection {
    // Positive vertical deltas pass through; others are consumed by scrollState first.
    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        // For example, available.y = -30 calls dispatchRawDelta(30); if only 20 more can scroll,
        // it reports -20 and leaves -10 for the child.
        return if (available.y > 0) Offset.Zero
        else Offset(x = 0f, y = -scrollState.dispatchRawDelta(-available.y))
    }
}
