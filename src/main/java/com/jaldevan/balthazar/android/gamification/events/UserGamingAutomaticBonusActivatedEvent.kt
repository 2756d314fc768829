package com.jaldevan.balthazar.android.gamification.events

import com.jaldevan.balthazar.android.core.events.BaseEvent

/**
 * @param automaticBonusList A list of all the activated automatic bonuses. Each Pair has as a first element
 * the bonUp unlode id and as a second element the trophy unlocked id.
 */
data class UserGamingAutomaticBonusActivatedEvent(
    val automaticBonusList: List<Pair<String, String>>) : BaseEvent() {
}
