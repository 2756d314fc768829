/*
 * Stores Battle models in the friends ObjectBox store as DBBattle entities, mapping both ways with
 * mappers that share one Moshi instance. A synchronized singleton is built once through
 * getInstance, which opens the shared store if needed and keeps the session manager. Each read or
 * write looks up the DBBattle box. Every method does nothing, or returns an empty list, zero or
 * null, while boxStore is null. Writes replace rather than merge: storing a list wipes all battles
 * first, and updating one battle removes rows with its id before putting the new row.
 */
package com.jaldevan.balthazar.android.friends.database

import android.content.Context

import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.storage.objectbox.equal
import com.jaldevan.balthazar.android.friends.database.entities.DBBattle
import com.jaldevan.balthazar.android.friends.database.entities.DBBattle_
import com.jaldevan.balthazar.android.friends.database.mappers.DBBattleInverseMapper
import com.jaldevan.balthazar.android.friends.database.mappers.DBBattleMapper
import com.jaldevan.balthazar.android.friends.model.Battle
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.squareup.moshi.Moshi

import io.objectbox.BoxStore

import timber.log.Timber

class DBBattleManager : IDBBattleManager {

    private var boxStore: BoxStore? = null

    private var userSessionManager: UserSessionManager? = null

    /**
     * Built on first use and shared by every mapper that this manager creates.
     */
    private val moshi: Moshi by lazy { Moshi.Builder().build() }

    companion object {
        @Volatile
        private var sInstance: DBBattleManager? = null

        /**
         * Synchronized so that two threads cannot both see sInstance as null and build two
         * managers. Later calls ignore their arguments and return the first instance.
         */
        @Synchronized
        fun getInstance(context: Context, userSessionManager: UserSessionManager): IDBBattleManager {
            var manager = sInstance
            if (manager == null) {
                manager = DBBattleManager()
                manager.init(context.applicationContext, userSessionManager)
                sInstance = manager
            }
            return manager
        }
    }

    fun init(context: Context, userSessionManager: UserSessionManager) {
        // Opens the shared friends store only when it has not been opened yet, so an existing
        // store is reused.
        if (FriendsObjectBox.boxStore == null) {
            FriendsObjectBox.init(context)
        }
        this.boxStore = FriendsObjectBox.boxStore
        this.userSessionManager = userSessionManager
    }

    override fun storeBattleList(items: List<Battle>) {
        val dbBattleMapper = DBBattleMapper(moshi)
        boxStore?.let { boxStore ->
            val db = boxStore.boxFor(DBBattle::class.java)
            val query = db.query().build()
            // Every stored battle is removed before the new list is put, so the box ends up
            // holding only the given items. An empty list simply clears it.
            val objectsToRemove = query.find()
            db.remove(objectsToRemove)
            query.close()
            // Items that the mapper turns into null are dropped rather than stored.
            val listToStore = ListMapper(dbBattleMapper).map(items).filterNotNull()
            listToStore.forEach {}
            db.put(listToStore)
        }
    }

    override fun getBattleList(): List<Battle> {
        boxStore?.let { boxStore ->
            val mapper = DBBattleInverseMapper(moshi)
            val db = boxStore.boxFor(DBBattle::class.java)
            val query = db.query().build()
            val result = query.find()
            query.close()
            return ListMapper(mapper).map(result).filterNotNull()
        }
        return emptyList()
    }

    override fun getBattleCount(): Int {
        boxStore?.let { boxStore ->
            val db = boxStore.boxFor(DBBattle::class.java)
            val query = db.query().build()
            val count = query.count()
            query.close()
            // count() returns a Long, which is narrowed to Int here.
            return count.toInt()
        }
        return 0
    }

    override fun getBattle(id: String): Battle? {
        boxStore?.let { boxStore ->
            val queryId = DBBattle_.id
            val mapper = DBBattleInverseMapper(moshi)
            // A blank id skips the query entirely and gives null.
            return if (id.isBlank()) null else {
                val builder = boxStore.boxFor(DBBattle::class.java).query()
                builder.equal(queryId, id)
                val query = builder.build()
                // findFirst gives the first match or null, so if several rows share the id, only
                // one of them is mapped.
                val result = query.findFirst()
                query.close()
                result?.let {
                    mapper.map(it)
                }
            }
        }
        return null
    }

    override fun updateBattle(battle: Battle?) {
        // A null battle is ignored.
        battle?.let {
            boxStore?.let { boxStore ->
                val id = battle.id
                val queryId = DBBattle_.id
                val mapper = DBBattleMapper(moshi)

                // Remove previous data with same id
                val db = boxStore.boxFor(DBBattle::class.java)
                val builder = db.query()
                builder.equal(queryId, id)
                val query = builder.build()
                val oldMatchingObjects = query.find()
                // Deleting every row with this id before putting the new one keeps one row per
                // battle id. If the mapper returns null, the old rows are still gone and nothing
                // replaces them.
                db.remove(oldMatchingObjects)
                query.close()

                // Store
                mapper.map(battle)?.let {
                    db.put(it)
                }
            }
        }
    }

    override fun deleteData() {
        try {
            // Removal runs asynchronously inside a transaction, so the box may still hold data
            // when this method returns. The catch only sees errors raised while the call is made,
            // and the null callback means failures inside the transaction are not reported.
            boxStore?.callInTxAsync({
                val singleBox = boxStore?.boxFor(DBBattle::class.java)
                singleBox?.let {
                    singleBox.removeAll()
                }
            }, null)
        } catch (exception: java.lang.Exception) {
            Timber.e("Error reseting data")
        }
    }
}
