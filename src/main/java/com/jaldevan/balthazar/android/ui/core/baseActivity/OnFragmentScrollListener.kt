package com.jaldevan.balthazar.android.ui.core.baseActivity

/**
 * Lets a fragment report its scroll position to whatever hosts it.
 */
interface OnFragmentScrollListener {

    /**
     * @param totalScrollY Total vertical scroll of content.
     * @param deltaY Vertical amount the content scrolled in pixels.
     */
    fun onFragmentScrolled(totalScrollY: Float, deltaY: Float)
}
