/*
 * Names the screens of the second tagging plan with fixed screenName strings; contentValue is
 * mutable on each singleton constant, so a value set there is shared process-wide.
 */
package com.jaldevan.balthazar.android.analytics.model

enum class AnalyticsScreen(private val screenName: String, var contentValue: String? = null) {
    HOME("home"),
    REVISIONS("revisions"),
    CHAMPIONSHIP("championship"),
    MY_FUTURE("orientation"),
    NOMAD_PLUS("nomad_plus"),
    LIBRARY_BOX_INFO("library_box"),
    LIBRARY_BOOK_INFO("library_book"),
    PURCHASE_PAYWALL("paywall"),
    REFERRAL("referral"),
    FOR_YOU("forYou"),
    WELCOME_SCREEN("first_screen");

    fun screenName(): String {
        return screenName
    }

}
