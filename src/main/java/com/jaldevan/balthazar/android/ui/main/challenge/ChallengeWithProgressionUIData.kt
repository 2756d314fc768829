/*
 * Pairs a challenge with the member's best badge, or null when none is known.
 */
package com.jaldevan.balthazar.android.ui.main.challenge

import com.jaldevan.balthazar.android.adaptive.model.challenge.Challenge

data class ChallengeWithProgressionUIData(
    val challenge: Challenge,
    val bestMemberBadgeObtained: Int?
)
