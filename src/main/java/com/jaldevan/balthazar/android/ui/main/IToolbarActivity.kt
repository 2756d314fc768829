/*
 * Single contract for setting a non-null toolbar title and the up-arrow state.
 */
package com.jaldevan.balthazar.android.ui.main

interface IToolbarActivity {
    fun setupToolbar(toolbarTitle: String, displayUpArrow: Boolean)
}
