/*
 * Holds a recommended challenge's id together with a title that may be null.
 */
package com.jaldevan.balthazar.android.adaptive.service.adaptive.compute

data class BestChallengeRecommended(val challengeId: String,
                                      val challengeTitle: String?
)
