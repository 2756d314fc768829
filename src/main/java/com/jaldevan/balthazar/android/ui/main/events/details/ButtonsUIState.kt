/*
 * Visibility and state flags for the event detail action buttons; every flag defaults to false, so
 * callers set only those that apply.
 */
package com.jaldevan.balthazar.android.ui.main.events.details

data class ButtonsUIState(
        val showRegisterForLeadButton: Boolean = false,
        val disableRegisterForLeadButton: Boolean = false,
        val showRegisterExternalUrlButton: Boolean = false,
        val registrationUrlExists: Boolean = false,
        val showAddToCalendarButton: Boolean = false,
        val showDetailsButton: Boolean = false,
        val showShareButton: Boolean = false,
)
