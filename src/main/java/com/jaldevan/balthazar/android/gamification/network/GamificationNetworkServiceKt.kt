/*
 * Names the response headers for trophies won, experience, level, automatic bonus and streak
 * changes. There are separate low-priority variants for trophies and for new levels.
 */
package com.jaldevan.balthazar.android.gamification.network

const val HEADER_TROPHIES_WON = "nomad-trophies"
const val HEADER_TROPHIES_WON_LOW_PRIORTIY = "nomad-low-prio-trophies"

const val HEADER_GAMING_AUTOMATIC_BONUS = "nomad-gaming-automaticbonus"
const val HEADER_GAMING_XP = "nomad-gaming-xp"
const val HEADER_GAMING_LEVEL = "nomad-gaming-level"
const val HEADER_GAMING_NEW_LEVEL = "nomad-gaming-new-level"
const val HEADER_GAMING_NEW_LEVEL_IS_LOW_PRIO = "nomad-gaming-new-level-low-prio"
const val HEADER_GAMING_STREAK = "nomad-gaming-streak"
const val HEADER_GAMING_NEW_STREAK = "nomad-gaming-new-streak"
