/*
 * Declares storage operations for Battle models: replacing and reading the list, lookup by id,
 * counting, updating one battle and clearing all data.
 */
package com.jaldevan.balthazar.android.friends.database

import com.jaldevan.balthazar.android.friends.model.Battle

interface IDBBattleManager {

    /**
     * Battle methods
     */

    fun storeBattleList(items: List<Battle>)

    fun getBattleList(): List<Battle>

    fun getBattle(id: String): Battle?

    fun getBattleCount(): Int

    fun updateBattle(battle: Battle?)

    fun deleteData()

}
