/*
 * Lets an embedded PDFView keep horizontal swipes until it reaches its first or last page, after
 * which the pager takes the swipe.
 */
package com.jaldevan.balthazar.android.ui.main.annals.annalsContent.subject

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.github.barteksc.pdfviewer.PDFView

class ViewPagerWithPdfView : ViewPager {
    /**
     * Throws if context is null.
     */
    constructor(context: Context?) : super(context!!)
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    /**
     * Positive dx asks about moving back a page, negative dx about moving forward. With 5 pages at
     * page 4, dx < 0 gives 4 < 4, which is false, so the pager pages. A dx of 0, or any other
     * view, is left to ViewPager.
     */
    override fun canScroll(v: View, checkV: Boolean, dx: Int, x: Int, y: Int): Boolean {
        if (v is PDFView) {
            if (dx > 0) {  // canScroll to the left
                return v.currentPage!=0
            }
            if (dx < 0) { // canScroll to the right
                return v.currentPage<v.pageCount-1
            }
        }
        return super.canScroll(v, checkV, dx, x, y)
    }
}
