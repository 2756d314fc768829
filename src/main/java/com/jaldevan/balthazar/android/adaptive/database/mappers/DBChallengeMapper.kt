/*
 * Copies a Challenge into a new stored challenge row field by field, and gives null for null
 * input.
 */
package com.jaldevan.balthazar.android.adaptive.database.mappers

import com.jaldevan.balthazar.android.adaptive.database.entities.DBChallenge
import com.jaldevan.balthazar.android.adaptive.model.challenge.Challenge
import com.jaldevan.balthazar.android.core.mappers.Mapper

class DBChallengeMapper : Mapper<Challenge?, DBChallenge?> {
    override fun map(model: Challenge?): DBChallenge? {
        model?.let {
            val dbChallenge = DBChallenge()
            dbChallenge.id = it.id
            // The model's libraryBookId is stored under appId, and the inverse mapper passes appId
            // back in second position.
            dbChallenge.appId = it.libraryBookId
            dbChallenge.disciplineId = it.disciplineId
            dbChallenge.title = it.title
            dbChallenge.iconId = it.iconId
            return dbChallenge
        }
        return null
    }
}
