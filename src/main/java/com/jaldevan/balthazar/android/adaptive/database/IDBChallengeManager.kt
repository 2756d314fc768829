/*
 * Declares challenge storage, implemented by DBChallengeManager, where a stored list is replaced
 * wholesale and read back by id or in full, optionally with questions.
 */
package com.jaldevan.balthazar.android.adaptive.database

import com.jaldevan.balthazar.android.adaptive.model.challenge.Challenge

interface IDBChallengeManager {
    fun storeAdaptiveChallenges(challengeList:List<Challenge>?)
    fun getChallenge(challengeId:String?): Challenge?
    fun isChallengeExists(challengeId:String?) : Boolean
    fun getAllChallengesCount() : Int
    fun getAllChallenges(preloadQuestions:Boolean) : List<Challenge>
    fun deleteStoredData()
}
