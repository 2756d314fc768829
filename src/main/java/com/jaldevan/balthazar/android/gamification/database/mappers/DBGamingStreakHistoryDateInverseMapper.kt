/*
 * Turns a stored streak history row back into a GamingStreakHistoryDate. It returns null when the
 * row is null or when its date text is null or empty.
 */
package com.jaldevan.balthazar.android.gamification.database.mappers

import android.text.TextUtils

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.gamification.database.entities.DBGamingStreakHistoryDate
import com.jaldevan.balthazar.android.gamification.model.GamingStreakHistoryDate

class DBGamingStreakHistoryDateInverseMapper : Mapper<DBGamingStreakHistoryDate?, GamingStreakHistoryDate?> {

    override fun map(model: DBGamingStreakHistoryDate?): GamingStreakHistoryDate? {
        model?.let {
            // TextUtils.isEmpty treats null and "" alike, so the orEmpty below serves only to
            // satisfy the non-null parameter type.
            if (!TextUtils.isEmpty(it.historyDate)) {
                return GamingStreakHistoryDate(
                    dateAsString = it.historyDate.orEmpty(),
                    bonus = it.bonus
                )
            }
        }
        return null
    }

}
