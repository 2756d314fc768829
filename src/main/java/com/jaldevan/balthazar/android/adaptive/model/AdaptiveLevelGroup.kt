/*
 * Three level groups; toApiValue maps each one to its lowercase name as a string.
 */
package com.jaldevan.balthazar.android.adaptive.model

enum class AdaptiveLevelGroup {
    LOW,
    MID,
    HIGH;

    fun toApiValue(): String {
        return when (this) {
            LOW -> "low"
            MID -> "mid"
            HIGH -> "high"
        }
    }
}
