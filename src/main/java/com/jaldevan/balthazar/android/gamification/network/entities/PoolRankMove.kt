/*
 * Three-way rank movement; fromApiValue maps exactly lowercase "up", "stay" and "down", returning
 * null for null, other casing or any other text.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

enum class PoolRankMove {
    UP,
    STAY,
    DOWN;

    companion object {
        fun fromApiValue(moveAsString: String?): PoolRankMove? {
            //moveAsString can be null, "up", "down", "stay"
            return when (moveAsString) {
                "up" -> UP
                "stay" -> STAY
                "down" -> DOWN
                else -> null
            }
        }
    }
}
