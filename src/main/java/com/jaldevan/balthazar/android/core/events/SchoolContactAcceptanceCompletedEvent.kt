package com.jaldevan.balthazar.android.core.events

/**
 * Posted on the EventBus once SponsorUtils.acceptSchoolContact has sent the user's school contact
 * acceptance: isSuccessful is false when the profiling update failed.
 */
class SchoolContactAcceptanceCompletedEvent(val isSuccessful: Boolean)
