package com.jaldevan.balthazar.android.memberData.coaching.network.entities

import com.squareup.moshi.JsonClass

/**
 * The adapter builds this class with ApiCoachingStats() and then assigns the fields. Each field
 * therefore needs a default and must stay a var.
 */
@JsonClass(generateAdapter = true)
class ApiCoachingStats {
    @JvmField var member: String? = null  // Member ID
    @JvmField var historyDate: String? = null

    /**
     * Duration in minutes
     */
    @JvmField var minutes = 0L
    @JvmField var objectiveValue: String? = null
    @JvmField var minutesPerWeek = 0
    @JvmField var appId: String? = null

    /**
     * Duration in minutes (total)
     */
    @JvmField var totalInMinutes = 0L
    /**
     * Nullable, unlike minutes and totalInMinutes, so the payload may send null here without
     * failing the parse.
     */
    @JvmField var globalScore: Float? = null
    @JvmField var averageGrade: Float? = null
    @JvmField var totalInMinutesThisWeek: Long? = null // Duration in minutes (for this week)
    @JvmField var streak: Int? = null
    /**
     * Read and written under the JSON key "isTotal", exactly as named.
     */
    @JvmField var isTotal = false
}
