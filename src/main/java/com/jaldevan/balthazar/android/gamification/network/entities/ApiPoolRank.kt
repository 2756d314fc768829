/*
 * Mutable holder for one ranked row; isLastOfMove defaults to false and displayPosition to 1.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonClass

/**
 * A single ranked row inside a pool.
 */
@JsonClass(generateAdapter = true)
class ApiPoolRank {
    var avatarId: String? = null
    var displayName: String? = null
    var isLastOfMove: Boolean = false
    var memberId: String? = null
    var move: String? = null
    var statLabel: String? = null
    var displayPosition: Int = 1

    /**
     * Recomputed from move through PoolRankMove.fromApiValue on every read; it has no backing
     * field.
     */
    val moveType: PoolRankMove? get() = PoolRankMove.fromApiValue(move)
}
