package com.jaldevan.balthazar.android.ui.core.baseActivity

/**
 * Implemented by a hosted fragment that handles the back key itself; its activity forwards
 * the back press to it.
 */
interface OnBackPressedListener {
    fun onBackPressed()
}
