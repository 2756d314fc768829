package com.jaldevan.balthazar.android.ui.main.coaching

/**
 * Caps how many trophies are listed in compact mode.
 */
private const val  MAX_TROPHIES_COMPACT_MODE = 2
/**
 * Number of days ahead within which events count as upcoming.
 */
private const val  UPCOMING_EVENTS_LIMIT_IN_DAYS_DEFAULT = 15
