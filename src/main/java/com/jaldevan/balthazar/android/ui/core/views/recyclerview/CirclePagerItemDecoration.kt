/*
 * Reserves a strip below every item through getItemOffsets and paints the dots into that strip in
 * onDrawOver, after the items are drawn. Because of this, the dots stay put while the pages scroll
 * under them. All sizes scale with the system display density.
 */
package com.jaldevan.balthazar.android.ui.core.views.recyclerview

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Dots under a horizontal paging list, one per page, the current one in activeColor.
 */
class CirclePagerItemDecoration(private val activeColor: Int, private val inactiveColor: Int) : RecyclerView.ItemDecoration() {

    private val density = Resources.getSystem().displayMetrics.density
    private val radius = 3 * density
    private val spacing = 8 * density
    private val indicatorHeight = (16 * density).toInt()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = indicatorHeight
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val itemCount = parent.adapter?.itemCount ?: return
        // An empty list or a single page gets no dots.
        if (itemCount <= 1) return
        // This is the distance from the first dot's centre to the last one's. With 3 items at
        // density 2, the radius is 6 and the spacing is 16, so it is 2 × 28 = 56 px, and the first
        // dot sits 28 px left of the centre.
        val totalWidth = (itemCount - 1) * (2 * radius + spacing)
        val startX = (parent.width - totalWidth) / 2f
        val y = parent.height - indicatorHeight / 2f
        // Prefers the first fully visible page. Mid-swipe no page may be fully visible, so it
        // falls back to the first partly visible one. With any other layout manager, it uses 0.
        val current = (parent.layoutManager as? LinearLayoutManager)?.findFirstCompletelyVisibleItemPosition()
            ?.takeIf { it != RecyclerView.NO_POSITION }
            ?: (parent.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0
        for (i in 0 until itemCount) {
            paint.color = if (i == current) activeColor else inactiveColor
            canvas.drawCircle(startX + i * (2 * radius + spacing), y, radius, paint)
        }
    }
}
