/*
 * Result of one challenge step: either the next question to show or the final badge with its
 * group.
 */
package com.jaldevan.balthazar.android.adaptive.service.challenge

import com.jaldevan.balthazar.android.adaptive.model.challenge.ChallengeQuestion

    sealed class ChallengeNextItem {
        data class ChallengeNextQuestion(val challengeQuestion: ChallengeQuestion) : ChallengeNextItem()
        data class ChallengeBadgeResult(val badgeObtained: Int, val group: Int): ChallengeNextItem()
    }
