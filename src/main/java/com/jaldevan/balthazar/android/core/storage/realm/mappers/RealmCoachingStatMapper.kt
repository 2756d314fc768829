/*
 * Converts a stored coaching day stats entity into a CoachingDayStats model by copying its fields
 * one to one, returning null when the entity or its date is missing.
 */
package com.jaldevan.balthazar.android.core.storage.realm.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.storage.realm.entities.RealmCoachingDayStats
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingDayStats

@java.lang.Deprecated
class RealmCoachingStatMapper : Mapper<RealmCoachingDayStats?, CoachingDayStats?> {

    override fun map(model: RealmCoachingDayStats?): CoachingDayStats? {
        //<editor-fold defaultstate="collapsed" desc="Check input param">
        if (model == null) return null
        //</editor-fold>

        // Map
        var result: CoachingDayStats? = null
        // A record without a date produces no model at all, so callers get null just as they do
        // for a null entity; the other fields are not checked.
        if (model.date != null) {
            result = CoachingDayStats().apply {
                day = model.date
                studyTime = model.minutes
                totalStudyTime = model.totalInMinutes
                userStreak = model.streak
                userPercentReady = model.globalScore
                averageGrade = model.averageGrade
                // Only the objective gets a default: a null objective becomes an empty string,
                // while every other field is copied as it is.
                objective = model.objective ?: ""
                minutesPerWeek = model.minutesPerWeek
                appId = model.appId
                totalThisWeekInMinutes = model.totalInMinutesThisWeek
                memberId = model.memberId
                isTotal = model.isTotal
            }
        }

        return result
    }

}
