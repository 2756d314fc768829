/*
 * Event that carries updated preference values as a map with string keys.
 */
package com.jaldevan.balthazar.android.memberData.preferences.events

import com.jaldevan.balthazar.android.core.events.BaseEvent

data class UserPreferencesUpdated(val newPreferencesValues: Map<String, Any>) : BaseEvent()
