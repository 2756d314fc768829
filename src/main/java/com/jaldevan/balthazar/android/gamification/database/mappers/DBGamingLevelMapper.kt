/*
 * Converts a GamingLevel model into a DBGamingLevel row for storage. Scalar fields are copied
 * directly. Each bonus list is mapped to ApiGamingLevelDetailsBonus items with ISO 8601 win dates
 * and serialized with Moshi to a JSON array string. This lets the level row hold both lists
 * without a separate table. DBGamingLevelInverseMapper decodes these strings with an adapter of
 * the same list type.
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

class DBGamingLevelMapper(moshi: Moshi) : Mapper<GamingLevel?, DBGamingLevel?> {

    /**
     * Must match the type in DBGamingLevelInverseMapper, or stored JSON will not decode back into
     * the same list.
     */
    private val type: ParameterizedType = Types.newParameterizedType(MutableList::class.java, ApiGamingLevelDetailsBonus::class.java)
    private val jsonAdapter: JsonAdapter<List<ApiGamingLevelDetailsBonus>> = moshi.adapter(type)


    override fun map(model: GamingLevel?): DBGamingLevel? {
        model?.let {
            // hasPendingBadge is not set here, so a row built by this mapper starts with false.
            return DBGamingLevel().also { dbGamingLevel ->
                dbGamingLevel.level = it.level
                dbGamingLevel.xp = it.xp
                dbGamingLevel.freeBonusesAsJson = toDBBonusList(it.freeBonuses)
                dbGamingLevel.premiumBonusesAsJson = toDBBonusList(it.premiumBonuses)
                dbGamingLevel.membersCount = it.membersCount
            }
        }
        return null
    }

    /**
     * An empty list serializes to [] rather than null, so every row from this mapper holds a JSON
     * array in both bonus columns. A list with two bonuses gives a two-element array, each element
     * holding an id and a formatted win date.
     */
    private fun toDBBonusList(bonuses: List<GamingLevelBonusStatus>): String {
        val bonusList = bonuses.map {
            ApiGamingLevelDetailsBonus(
                id = it.bonusId,
                winDate = ISO8601DateFormatter.formatDate(it.winDate)
            )
        }.toList()
        return jsonAdapter.toJson(bonusList)
    }

}
