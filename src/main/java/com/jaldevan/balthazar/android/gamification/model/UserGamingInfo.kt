/*
 * Holds a user's xp, level and streak counters, each nullable and defaulting to null when omitted.
 */
package com.jaldevan.balthazar.android.gamification.model

data class UserGamingInfo(var xp: Int? = null,
                          var level: Int? = null,
                          var streak: Int? = null,
                          var bestStreak: Int? = null)
