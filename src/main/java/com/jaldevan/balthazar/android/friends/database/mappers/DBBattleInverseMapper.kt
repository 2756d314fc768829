/*
 * Turns a stored DBBattle back into a Battle by parsing its rawJson text with Moshi into an
 * ApiBattle and handing that to ApiBattleMapper. A null entity returns null before any parsing.
 */
package com.jaldevan.balthazar.android.friends.database.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.friends.database.entities.DBBattle
import com.jaldevan.balthazar.android.friends.model.Battle
import com.jaldevan.balthazar.android.friends.network.entities.ApiBattle
import com.jaldevan.balthazar.android.friends.network.mappers.ApiBattleMapper
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

class DBBattleInverseMapper(private val moshi: Moshi): Mapper<DBBattle?, Battle?> {

    override fun map(model: DBBattle?): Battle? {
        if (model == null) return null

        val apiBattleAdapter: JsonAdapter<ApiBattle> = moshi.adapter(ApiBattle::class.java)
        // fromJson takes a non-null String, so a null rawJson short-circuits to a null ApiBattle.
        val apiBattle = model.rawJson?.let { apiBattleAdapter.fromJson(it) }
        // A fresh ApiBattleMapper gets apiBattle even when it is null, so that mapper's own null
        // handling decides the result for missing rawJson.
        return ApiBattleMapper().map(apiBattle)
    }
}
