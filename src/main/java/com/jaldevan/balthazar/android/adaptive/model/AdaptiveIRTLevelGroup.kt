/*
 * Three level groups, each mapped by toApiValue to its lowercase string.
 */
package com.jaldevan.balthazar.android.adaptive.model

enum class AdaptiveIRTLevelGroup {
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
