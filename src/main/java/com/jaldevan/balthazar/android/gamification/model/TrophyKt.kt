/*
 * Declares a top-level constant that Java code reads as a static field of the class TrophyKt.
 */
@file:JvmName("TrophyKt")

package com.jaldevan.balthazar.android.gamification.model

@Deprecated("Challenge trophies replaced with Progression V2 starting from apps v5.21")
const val TROPHY_TYPE_CHALLENGE = "challenge"
