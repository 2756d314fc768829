/*
 * Receives BottomBar selections, split into newly selected and reselected tabs.
 */
package com.jaldevan.balthazar.android.ui.core.views.bottombar

interface OnTabClickListener {
    fun onTabSelected(position: Int, fromTabClicked: Boolean)
    fun onTabReSelected(position: Int, fromTabClicked: Boolean)
}
