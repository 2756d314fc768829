/*
 * Turns an API gaming data response into the app's GamingData model. Any nested collection that is
 * null in the response becomes an empty list or map, and entries that lack their key field are
 * dropped. Bonuses are delegated to ApiGamingBonusMapper, and the rest are mapped inline.
 */
package com.jaldevan.balthazar.android.gamification.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.gamification.model.GamingData
import com.jaldevan.balthazar.android.gamification.model.GamingLevel
import com.jaldevan.balthazar.android.gamification.model.GamingLevelBonusStatus
import com.jaldevan.balthazar.android.gamification.model.GamingStreakHistoryDate
import com.jaldevan.balthazar.android.gamification.network.entities.ApiGamingData

class ApiGamingDataMapper : Mapper<ApiGamingData?, GamingData?> {

    override fun map(model: ApiGamingData?): GamingData? {
        if (model == null) {
            return null
        }

        // Each bonus goes through a new ApiGamingBonusMapper, and bonuses it maps to null, such as
        // those with no id, are dropped. Levels use map rather than mapNotNull, so every level
        // item is kept.
        return GamingData(
            level = model.level,
            xp = model.xp,
            streak = model.streak,
            bestStreak = model.bestStreak,
            streakHistory = model.streakHistory?.mapNotNull { historyDateItem ->
                historyDateItem.date?.takeIf { it.isNotEmpty() }?.let {
                    // Reached only for a non-empty date, so orEmpty never changes the value here.
                    // History items with a null or empty date are skipped.
                    GamingStreakHistoryDate(
                        dateAsString = historyDateItem.date.orEmpty(),
                        bonus = historyDateItem.bonus
                    )
                }
            } ?: emptyList(),
            bonusList = model.bonusDetails?.mapNotNull { bonusItem ->
                ApiGamingBonusMapper().map(bonusItem)
            } ?: emptyList(),
            levelsList = model.levelDetails?.map { levelItem ->
                GamingLevel(
                    level = levelItem.level,
                    xp = levelItem.xp,
                    freeBonuses = levelItem.freeBonuses?.mapNotNull { bonusItem ->
                        bonusItem.id?.takeIf { it.isNotEmpty() }?.let {
                            // Free and premium bonus statuses follow the same rule: entries with a
                            // null or empty id are skipped, so a level can end up with empty
                            // lists.
                            GamingLevelBonusStatus(
                                bonusId = bonusItem.id.orEmpty(),
                                winDate = ISO8601DateFormatter.parseISOString(bonusItem.winDate)
                            )
                        }
                    } ?: emptyList(),
                    premiumBonuses = levelItem.premiumBonuses?.mapNotNull { bonusItem ->
                        bonusItem.id?.takeIf { it.isNotEmpty() }?.let {
                            GamingLevelBonusStatus(
                                bonusId = bonusItem.id.orEmpty(),
                                winDate = ISO8601DateFormatter.parseISOString(
                                    bonusItem.winDate
                                )
                            )
                        }
                    } ?: emptyList(),
                    membersCount = levelItem.memberCount
                )
            } ?: emptyList(),
            xpRewards = model.xpRewards?.mapNotNull { xpReward ->
                xpReward.key?.let { eventType ->
                    xpReward.value?.let {
                        // Only numeric values are kept, converted with toInt, which truncates, so
                        // 2.7 becomes 2. A null key, a null value or a non-numeric value such as a
                        // string drops the entry.
                        if (it is Number) {
                            return@let (eventType to (it).toInt())
                        } else null
                    }
                }
            }?.toMap() ?: emptyMap()
        )
    }

}
