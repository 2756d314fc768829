package com.jaldevan.balthazar.android.ui.core.utils

/**
 * Tips in this list are turned off; the sponsor-info tips and TIP_MYFUTURE_BOX_SCHOOLS are not in
 * it.
 */
private val DISABLED_TIPS = listOf(
        TipkitID.TIP_GRADE_SIMULATOR,
        TipkitID.TIP_GAMING_STREAK,
        TipkitID.TIP_GAMING_ROOM,
        TipkitID.TIP_SEARCH,
        TipkitID.TIP_STATS,
        TipkitID.TIP_DAILY_QUIZ_MAIN_CONTENT,
        TipkitID.TIP_PREMIUM_ESSENTIALS,
        TipkitID.TIP_DAILY_QUIZ_DISCIPLINE,
)
