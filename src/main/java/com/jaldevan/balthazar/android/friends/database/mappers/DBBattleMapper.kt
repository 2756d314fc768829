/*
 * Saves a Battle as a DBBattle by converting it to an ApiBattle with ApiBattleInverseMapper and
 * serializing that with Moshi into rawJson, the text that DBBattleInverseMapper parses back.
 */
package com.jaldevan.balthazar.android.friends.database.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.friends.database.entities.DBBattle
import com.jaldevan.balthazar.android.friends.model.Battle
import com.jaldevan.balthazar.android.friends.network.entities.ApiBattle
import com.jaldevan.balthazar.android.friends.network.mappers.ApiBattleInverseMapper
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

class DBBattleMapper(private val moshi: Moshi): Mapper<Battle?, DBBattle?> {

    override fun map(model: Battle?): DBBattle? {
        if (model == null) return null

        val apiBattleAdapter: JsonAdapter<ApiBattle> = moshi.adapter(ApiBattle::class.java)
        val apiBattle = ApiBattleInverseMapper().map(model)

        return DBBattle().apply {
            // Only id is kept as its own column; every other battle field survives only inside
            // rawJson, so reading it back depends on the ApiBattle JSON round-trip.
            id = model.id
            rawJson = apiBattleAdapter.toJson(apiBattle)
        }
    }
}
