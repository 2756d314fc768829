/*
 * Extends the progression-sync provider contract with reads and writes of the logged-in member's
 * progression for a single challenge; DBChallengeManager implements it over its local store.
 */
package com.jaldevan.balthazar.android.adaptive.database

import com.jaldevan.balthazar.android.adaptive.model.challenge.Challenge
import com.jaldevan.balthazar.android.adaptive.model.challenge.ChallengeMemberProgression
import com.jaldevan.balthazar.android.progressionsV2.service.IProgressionsV2Provider

interface IDBChallengeProgressionManager : IProgressionsV2Provider {
    fun getChallengeMemberProgression(challengeId: String?): ChallengeMemberProgression?
    fun updateChallengeMemberProgression(challenge: Challenge, badgeObtained: Int)
}
