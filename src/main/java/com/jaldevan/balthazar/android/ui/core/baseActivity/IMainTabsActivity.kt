package com.jaldevan.balthazar.android.ui.core.baseActivity

/**
 * marker interface applied on activities with the main bottom tab navigation
 */
interface IMainTabsActivity
