/*
 * Key names for a challenge member's current and best progress in progression data.
 */
@file:JvmName("ChallengeMemberProgressionKt")

package com.jaldevan.balthazar.android.adaptive.model.challenge

const val PROGRESSION_DATA_CHALLENGE_MEMBER_PROGRESS = "progress"
const val PROGRESSION_DATA_CHALLENGE_MEMBER_BEST_PROGRESS = "bestProgress"
