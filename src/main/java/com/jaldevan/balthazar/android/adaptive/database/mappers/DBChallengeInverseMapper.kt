/*
 * Turns a stored challenge row back into a Challenge by passing the row's fields positionally, and
 * gives null for a null row.
 */
package com.jaldevan.balthazar.android.adaptive.database.mappers

import com.jaldevan.balthazar.android.adaptive.database.entities.DBChallenge
import com.jaldevan.balthazar.android.adaptive.model.challenge.Challenge
import com.jaldevan.balthazar.android.core.mappers.Mapper

class DBChallengeInverseMapper : Mapper<DBChallenge?, Challenge?> {
    override fun map(model: DBChallenge?): Challenge? {
        model?.let {
            // appId here holds what the forward mapper read from libraryBookId.
            return Challenge(it.id, it.appId, it.disciplineId, it.title, it.iconId)
        }
        return null
    }
}
