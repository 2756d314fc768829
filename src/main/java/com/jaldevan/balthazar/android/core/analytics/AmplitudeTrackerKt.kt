/*
 * Defines fixed allow-lists that AmplitudeTracker checks for screens, event names and button
 * names. Any screen, event or button not listed here is dropped before tracking.
 */
@file:JvmName("AmplitudeTrackerKt")

package com.jaldevan.balthazar.android.core.analytics

import com.jaldevan.balthazar.android.analytics.model.AnalyticsScreen

/**
 * WELCOME_SCREEN is listed, but trackScreenViewed handles it before this list is ever checked.
 */
internal val AMPLITUDE_ALLOWED_SCREENS = arrayOf(
    AnalyticsScreen.HOME,
    AnalyticsScreen.REVISIONS,
    AnalyticsScreen.CHAMPIONSHIP,
    AnalyticsScreen.MY_FUTURE,
    AnalyticsScreen.NOMAD_PLUS,
    AnalyticsScreen.LIBRARY_BOOK_INFO,
    AnalyticsScreen.LIBRARY_BOX_INFO,
    AnalyticsScreen.PURCHASE_PAYWALL,
    AnalyticsScreen.REFERRAL,
    AnalyticsScreen.FOR_YOU,
    AnalyticsScreen.WELCOME_SCREEN
)

internal val AMPLITUDE_ALLOWED_EVENTS = arrayOf(
    "screen_viewed",
    "button_tapped"
)

internal val AMPLITUDE_ALLOWED_BUTTON_EVENTS = arrayOf(
    "home_navigation_bar",
    "orientation_navigation_bar",
    "revisions_navigation_bar",
    "nomad_plus_navigation_bar",
    "championship_navigation_bar",
    "open_library_box",
    "open_library_book",
    "add_library_book",
    "select_plan",
    "share_referral_code"
)
