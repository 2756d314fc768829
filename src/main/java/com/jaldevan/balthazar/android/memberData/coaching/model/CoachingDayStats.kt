/*
 * Mutable per-day coaching statistics model built by the DB mappers; equality and hashing cover
 * every field except memberId, and areDifferent builds on that equality to detect changes.
 */
package com.jaldevan.balthazar.android.memberData.coaching.model

import java.util.Date

import org.joda.time.DateTime

class CoachingDayStats {

    var memberId: String? = null
    var day: Date? = null
    var studyTime: Long = 0
    var minutesPerWeek: Int = 0
    var objective: String = ""
    var userStreak: Int = 0
    var userPercentReady: Float = 0.toFloat()
    /**
     * Computed on each read from day, so it reflects later changes to day.
     */
    val dayAsDateTime : DateTime
        get() = DateTime(day)
    var appId: String? = null
    var totalStudyTime: Long = 0
    var averageGrade: Float = 0f
    var isTotal: Boolean = false
    var totalThisWeekInMinutes: Long = 0

    /**
     * Prints only some fields; memberId, averageGrade, isTotal and totalThisWeekInMinutes are left
     * out.
     */
    override fun toString(): String {
        return "CoachingDayStats(day=$day, studyTime=$studyTime, minutesPerWeek=$minutesPerWeek, objective='$objective', userStreak=$userStreak, userPercentReady=$userPercentReady, appId=$appId, totalStudyTime=$totalStudyTime)"
    }

    /**
     * memberId is not compared, so two objects that differ only in memberId are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as CoachingDayStats
        if (day != other.day) return false
        if (studyTime != other.studyTime) return false
        if (minutesPerWeek != other.minutesPerWeek) return false
        if (objective != other.objective) return false
        if (userStreak != other.userStreak) return false
        if (userPercentReady != other.userPercentReady) return false
        if (appId != other.appId) return false
        if (totalStudyTime != other.totalStudyTime) return false
        if (averageGrade != other.averageGrade) return false
        if (isTotal != other.isTotal) return false
        if (totalThisWeekInMinutes != other.totalThisWeekInMinutes) return false
        return true
    }

    /**
     * Hashes exactly the fields equals compares, in the same order, keeping equal objects' hashes
     * equal; a null day or appId contributes 0.
     */
    override fun hashCode(): Int {
        var result = day?.hashCode() ?: 0
        result = 31 * result + studyTime.hashCode()
        result = 31 * result + minutesPerWeek
        result = 31 * result + objective.hashCode()
        result = 31 * result + userStreak
        result = 31 * result + userPercentReady.hashCode()
        result = 31 * result + (appId?.hashCode() ?: 0)
        result = 31 * result + totalStudyTime.hashCode()
        result = 31 * result + averageGrade.hashCode()
        result = 31 * result + isTotal.hashCode()
        result = 31 * result + totalThisWeekInMinutes.hashCode()
        return result
    }

    companion object {

        /**
         * Treats any null as a change, even when both are null; otherwise returns true when equals
         * finds any compared field differing.
         */
        fun areDifferent(old: CoachingDayStats?, stats: CoachingDayStats?): Boolean {
            return if (old == null || stats == null) {
                true
            } else stats != old
        }
    }
}
