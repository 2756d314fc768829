/*
 * Carries a challenge, the badge just obtained, and the earlier best badge, which may be null.
 */
package com.jaldevan.balthazar.android.ui.main.challenge.unlock

import com.jaldevan.balthazar.android.adaptive.model.challenge.Challenge

class ChallengeUnlockedData(
    val challenge: Challenge,
    val badgeObtained: Int,
    val previousBestChallengeBadgeObtained: Int?
)
