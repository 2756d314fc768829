package com.jaldevan.balthazar.android.ui.core.adapters

/**
 * Callback giving a page its position and whether it is now visible.
 */
interface IViewPagerItem {
    fun onPageVisible(position: Int, visible: Boolean)
}
