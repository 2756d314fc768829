package com.jaldevan.balthazar.android.core.datasources.events

/**
 * Posted when an edit of the user's profile (such as the coaching objective) ends; isSuccessful
 * tells whether the edit was saved.
 */
class EditUserCompletedEvent(val isSuccessful: Boolean)
