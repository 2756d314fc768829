/*
 * Identifies which menu action was tapped; the screen passes these values to the view model's
 * onButtonClicked.
 */
package com.jaldevan.balthazar.android.ui.profile.menu

enum class MyAccountButtonType {
    PROFILE,
    REFERRAL,
    FAMILY,
    SETTINGS,
    STATS,
    FAVORITES,
    NOMADPLUS_SUBSCRIBE,
    SYNC_CONTENT,
    FRIENDS,
    SHARE_APP,
    RATING,
    SUPPORT,
    NOMADPLUS_RESTORE,
    NOMADPLUS_VOUCHER,
    ABOUT,
    SURVEY,
    TOS,
    RGPD,
    RESET_PROGRESSIONS,
    LOGOUT,
    DELETE_ACCOUNT,
    DELETE_USER_DATA
}
