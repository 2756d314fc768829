/*
 * Sets the number of challenge levels used to convert between badges and progress values.
 */
@file:JvmName("ChallengeKt")

package com.jaldevan.balthazar.android.adaptive.model.challenge

const val CHALLENGE_LEVELS_COUNT = 5
