/*
 * Copies a GamingStreakHistoryDate into a new DBGamingStreakHistoryDate row, storing the date text
 * as-is without any date formatting.
 */
package com.jaldevan.balthazar.android.gamification.database.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.gamification.database.entities.DBGamingStreakHistoryDate
import com.jaldevan.balthazar.android.gamification.model.GamingStreakHistoryDate

class DBGamingStreakHistoryDateMapper : Mapper<GamingStreakHistoryDate?, DBGamingStreakHistoryDate?> {

    override fun map(model: GamingStreakHistoryDate?): DBGamingStreakHistoryDate? {
        // A null model gives null. Unlike the inverse mapper, an empty date string is still stored
        // here.
        model?.let {
            return DBGamingStreakHistoryDate().also { dbEntity ->
                dbEntity.bonus = it.bonus
                dbEntity.historyDate = it.dateAsString
            }
        }
        return null
    }

}
