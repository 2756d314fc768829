/*
 * Keeps spacing and drawing in step: getItemOffsets reserves the divider's intrinsic height above
 * or below an item exactly where onDraw later paints it, using the same rules for the first and
 * last items. With a null drawable, both methods do nothing, so the list has no gaps. The second
 * constructor loads the drawable from a resource and passes the flags through.
 */
package com.jaldevan.balthazar.android.ui.core.views.recyclerview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws a divider drawable between the items of a vertical list; optionally also above the first
 * item and below the last one.
 */
class DividerItemDecoration @JvmOverloads constructor(
    private val divider: Drawable?,
    private val showFirstDivider: Boolean = false,
    private val forceShowLastDivider: Boolean = false
) : RecyclerView.ItemDecoration() {

    @JvmOverloads
    constructor(context: Context, @DrawableRes dividerResId: Int, showFirstDivider: Boolean = false, forceShowLastDivider: Boolean = false) :
            this(ContextCompat.getDrawable(context, dividerResId), showFirstDivider, forceShowLastDivider)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val dividerHeight = divider?.intrinsicHeight ?: return
        val position = parent.getChildAdapterPosition(view)
        // Views being removed or not yet bound have no adapter position, so they get no space.
        if (position == RecyclerView.NO_POSITION) return
        if (position == 0 && showFirstDivider) outRect.top = dividerHeight
        // With no adapter, the count is 0, so the position is compared with -1 and no item counts
        // as last.
        val isLast = position == (parent.adapter?.itemCount ?: 0) - 1
        // With 5 items, positions 0 to 3 get space below them. Position 4 gets it only when
        // forceShowLastDivider is set.
        if (!isLast || forceShowLastDivider) outRect.bottom = dividerHeight
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val divider = divider ?: return
        // Dividers span the list's width inside its horizontal padding.
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        val itemCount = parent.adapter?.itemCount ?: 0
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION) continue
            // The cast relies on RecyclerView giving its children RecyclerView.LayoutParams, which
            // carry the margins used below.
            val params = child.layoutParams as RecyclerView.LayoutParams
            if (position == 0 && showFirstDivider) {
                // Fills the gap reserved above the first item, ending where that item's top margin
                // begins.
                val bottom = child.top - params.topMargin
                divider.setBounds(left, bottom - divider.intrinsicHeight, right, bottom)
                divider.draw(canvas)
            }
            if (position < itemCount - 1 || forceShowLastDivider) {
                // Starts just below the child's bottom margin, inside the space that
                // getItemOffsets reserved.
                val top = child.bottom + params.bottomMargin
                divider.setBounds(left, top, right, top + divider.intrinsicHeight)
                divider.draw(canvas)
            }
        }
    }
}
