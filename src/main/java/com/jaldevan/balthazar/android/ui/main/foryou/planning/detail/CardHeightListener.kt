/*
 * Layout callback that writes a header padding value into shared MutableState each time it gets a
 * measured layout.
 */
package com.jaldevan.balthazar.android.ui.main.foryou.planning.detail

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates

import com.jaldevan.balthazar.android.ui.core.sharedRes.getAsPx

// Header padding: measured height minus the top bar, plus a small margin
private class CardHeightListener(
    private val paddingCardHeader: MutableState<Int?>,
    private val topBarHeight: Int
) : (LayoutCoordinates) -> Unit {
    override fun invoke(layoutCoordinates: LayoutCoordinates) {
        // Member calls bind tighter than minus and plus, so this is height −
        // topBarHeight.getAsPx() + 10.getAsPx(). For example, a height of 500 with conversions of
        // 120 and 30 gives 410.
        paddingCardHeader.value =
                    layoutCoordinates.size.height - topBarHeight
                        .getAsPx() + 10
                        .getAsPx()
    }
}
