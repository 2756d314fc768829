/*
 * Defines the event name that replaces "purchase_completed" for AppsFlyer.
 */
package com.jaldevan.balthazar.android.core.attribution.service

internal const val EVENT_APPSFLYER_PURCHASED_COMPLETED = "subscription_finished"
