/*
 * Event, a BaseEvent, carrying a nullable child member id.
 */
package com.jaldevan.balthazar.android.family.events

import com.jaldevan.balthazar.android.core.events.BaseEvent

data class FamilyChildActivatedShareResultsEvent(
    val childMemberId: String?
) : BaseEvent()
