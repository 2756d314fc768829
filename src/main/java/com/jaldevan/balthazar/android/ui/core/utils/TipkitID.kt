package com.jaldevan.balthazar.android.ui.core.utils

/**
 * Unique identifier for each tip displayed to the user in the app.
 */
enum class TipkitID {

    /**
     * Each tip is referred to by one of these constants; some are listed in DISABLED_TIPS in
     * TipkitManager.
     */
    TIP_GRADE_SIMULATOR,
    TIP_GAMING_STREAK,
    TIP_GAMING_ROOM,
    TIP_SEARCH,
    TIP_STATS,
    TIP_DAILY_QUIZ_MAIN_CONTENT,
    TIP_DAILY_QUIZ_DISCIPLINE,
    TIP_PREMIUM_ESSENTIALS,
    TIP_MYFUTURE_BOX_SCHOOLS,
    TIP_SPONSORINFO_BROCHURE,
    TIP_SPONSORINFO_CALL,
    TIP_SPONSORINFO_WHATSAPP,
    TIP_SPONSORINFO_EVENTS,
    TIP_SPONSORINFO_SHARE

}
