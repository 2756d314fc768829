/*
 * Rebuilds a GamingLevel model from a DBGamingLevel row. Level, xp and member count are copied
 * directly. The free and premium bonus lists are stored as JSON text, so each is decoded with a
 * Moshi adapter for a list of ApiGamingLevelDetailsBonus. The decoded items are then turned into
 * GamingLevelBonusStatus items with parsed win dates. DBGamingLevelMapper writes that JSON with an
 * adapter of the same type.
 */
package com.jaldevan.balthazar.android.gamification.database.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.gamification.database.entities.DBGamingLevel
import com.jaldevan.balthazar.android.gamification.model.GamingLevel
import com.jaldevan.balthazar.android.gamification.model.GamingLevelBonusStatus
import com.jaldevan.balthazar.android.gamification.network.entities.ApiGamingLevelDetailsBonus
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import java.lang.reflect.ParameterizedType

class DBGamingLevelInverseMapper(moshi: Moshi) : Mapper<DBGamingLevel?, GamingLevel?> {

    /**
     * MutableList::class.java is java.util.List, so this adapter reads and writes a plain JSON
     * array of bonus objects.
     */
    private val type: ParameterizedType = Types.newParameterizedType(MutableList::class.java, ApiGamingLevelDetailsBonus::class.java)
    private val jsonAdapter: JsonAdapter<List<ApiGamingLevelDetailsBonus>> = moshi.adapter(type)

    /**
     * hasPendingBadge is not read, so it never reaches the model.
     */
    override fun map(model: DBGamingLevel?): GamingLevel? {
        model?.let {
            return GamingLevel(
                level = it.level,
                xp = it.xp,
                freeBonuses = toGamingLevelBonusStatusList(it.freeBonusesAsJson),
                premiumBonuses = toGamingLevelBonusStatusList(it.premiumBonusesAsJson),
                membersCount = it.membersCount
            )
        }
        // Reached only when the row itself is null.
        return null
    }

    private fun toGamingLevelBonusStatusList(jsonString: String?): List<GamingLevelBonusStatus> {
        // A null column is passed on as an empty string. A null result from fromJson falls through
        // to the empty-list fallback below.
        val bonuses = jsonAdapter.fromJson(jsonString.orEmpty())
        return bonuses?.map {
            // A missing id becomes an empty string. The stored win date text is parsed back into a
            // date.
            GamingLevelBonusStatus(
                bonusId = it.id.orEmpty(),
                winDate = ISO8601DateFormatter.parseISOString(it.winDate)
            )
        }?.toList() ?: emptyList()
    }

}
