/*
 * Adds extra space above the first row and below the last row of a RecyclerView, so the list
 * content is inset at both ends without padding every item. The constructors convert dp values to
 * pixels once. getItemOffsets then uses the adapter position to decide whether the view sits in
 * the first or last row. In a single-column list a row is one item; in a grid a row is spanCount
 * items.
 */
package com.jaldevan.balthazar.android.ui.core.views.recyclerview

import android.content.Context
import android.graphics.Rect
import android.util.TypedValue
import android.view.View

import androidx.annotation.IntRange
import androidx.recyclerview.widget.RecyclerView

class ListPaddingDecoration : RecyclerView.ItemDecoration {

    /**
     * Both paddings are stored in pixels, not dp.
     */
    private var paddingTop: Int
    private var paddingBottom: Int
    /**
     * A value of 1 selects the single-item-per-row branch; 2 or more switches to row arithmetic
     * based on position / spanCount.
     */
    private var spanCount = 1

    constructor(context: Context,
                @IntRange(from = 0) paddingInDP: Int) {
        val displayMetrics = context.resources.displayMetrics
        // toInt truncates, so 5dp at density 2.75 gives 13.75, which becomes 13px.
        paddingTop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingInDP.toFloat(), displayMetrics).toInt()
        paddingBottom = paddingTop
    }

    constructor(context: Context,
                @IntRange(from = 0) paddingTopInDP: Int,
                @IntRange(from = 0) paddingBottomInDP: Int) {
        val displayMetrics = context.resources.displayMetrics
        paddingTop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingTopInDP.toFloat(), displayMetrics).toInt()
        paddingBottom = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingBottomInDP.toFloat(), displayMetrics).toInt()
    }

    constructor(context: Context,
                @IntRange(from = 0) paddingTopInDP: Int,
                @IntRange(from = 0) paddingBottomInDP: Int,
                @IntRange(from = 1) spanCount: Int) {
        val displayMetrics = context.resources.displayMetrics
        paddingTop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingTopInDP.toFloat(), displayMetrics).toInt()
        paddingBottom = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingBottomInDP.toFloat(), displayMetrics).toInt()
        this.spanCount = spanCount
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, @Suppress("UNUSED_PARAMETER") state: RecyclerView.State) {
        val itemPosition = parent.getChildAdapterPosition(view)
        // Views without an adapter position get no offset at all.
        if (itemPosition != RecyclerView.NO_POSITION) {
            if (spanCount < 2) {
                //Standard RecyclerView where only the first and last elements have padding
                if (itemPosition == 0) {
                    outRect.top = paddingTop
                }
                val adapter = parent.adapter
                if (adapter != null && itemPosition == adapter.itemCount - 1) {
                    outRect.bottom = paddingBottom
                }
            } else {
                //Grid style RecyclerView where each top and bottom row items have padding
                val lastRow = (parent.adapter!!.itemCount - 1) / spanCount
                if (itemPosition / spanCount == 0) {
                    outRect.top = paddingTop
                }
                // When all items fit in one row, each item gets both top and bottom padding.
                if (itemPosition / spanCount == lastRow) {
                    outRect.bottom = paddingBottom
                }
            }
        }
    }

    companion object {
        const val DEFAULT_PADDING_LIST = 5
    }
}
