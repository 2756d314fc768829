/*
 * Stores the logged member's favorites in the shared ObjectBox store and records which local
 * changes still have to be sent to the server. Each DBFavorite row carries a member value and a
 * toSyncType: "ADD" marks a pending addition, "DELETE" a pending removal, and null a row already
 * in step with the server. Adding and removing only set these flags. getFavoritesToSynchronize
 * reports the flagged rows, and removeFavoriteToSynchronize and updateFavoriteId settle them once
 * the server has answered. The singleton must be created through getInstance, which runs init,
 * before any other call does anything.
 */
package com.jaldevan.balthazar.android.memberData.favorites.database

import android.content.Context

import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.storage.objectbox.MemberDataObjectBox
import com.jaldevan.balthazar.android.core.storage.objectbox.equal
import com.jaldevan.balthazar.android.memberData.favorites.database.entities.DBFavorite
import com.jaldevan.balthazar.android.memberData.favorites.database.entities.DBFavorite_
import com.jaldevan.balthazar.android.memberData.favorites.database.mappers.DBFavoriteMapper
import com.jaldevan.balthazar.android.memberData.favorites.database.mappers.DBFavoriteMapperInverse
import com.jaldevan.balthazar.android.memberData.favorites.model.Favorite
import com.jaldevan.balthazar.android.memberData.favorites.model.FavoriteToSynchronize
import com.jaldevan.balthazar.android.memberData.favorites.network.entities.ApiFavorite
import com.jaldevan.balthazar.android.user.service.UserSessionManager

import io.objectbox.BoxStore

import timber.log.Timber

class DBFavoritesManager: IDBFavoritesManager {

    /**
     * Null until init has run. Every method reaches the store through safe calls, so before init
     * writes do nothing, isFavorite returns false and the list getters return empty lists.
     */
    private var boxStore: BoxStore? = null
    private var userSessionManager: UserSessionManager? = null

    /**
     * Opens the shared MemberDataObjectBox store only if no one has opened it yet, so every user
     * of that store works on the same BoxStore instance.
     */
    fun init(context: Context, userSessionManager: UserSessionManager) {
        if (MemberDataObjectBox.boxStore == null) {
            MemberDataObjectBox.init(context)
        }
        this.boxStore = MemberDataObjectBox.boxStore
        this.userSessionManager = userSessionManager
    }

    /**
     * Every query below filters on this value. Without a session manager or a logged member, all
     * calls share the same fallback value.
     */
    private fun getMemberId(): String = userSessionManager?.getLoggedMemberId() ?: ""

    // Replaces all favorites stored for the logged member
    override fun storeFavorites(favoriteList: List<Favorite>) {
        val dbFavoriteListMapper = ListMapper(DBFavoriteMapperInverse())
        val dbFavoriteBox = boxStore?.boxFor(DBFavorite::class.java)
        // Deletes this member's existing rows before inserting, so the call replaces the stored
        // set instead of merging into it. The query is closed as soon as the removal is done.
        dbFavoriteBox?.query()?.equal(DBFavorite_.member, getMemberId())?.build()?.run {
            this.remove()
            close()
        }
        try {
            // filterNotNull drops favorites that the inverse mapper cannot convert. Each remaining
            // row is stamped with the member so later member-filtered queries find it. Any
            // exception from mapping or put is swallowed silently.
            val dbFavoriteList = dbFavoriteListMapper.map(favoriteList).filterNotNull()
            dbFavoriteList.forEach {
                it.member = getMemberId()
            }
            dbFavoriteBox?.put(dbFavoriteList)
        } catch (ignored: Exception) {
        }
    }


    override fun addFavorite(favorite: Favorite?) {
        favorite ?: return

        val dbFavoriteBox = boxStore?.boxFor(DBFavorite::class.java)
        val dbFavoriteMapper = DBFavoriteMapperInverse()
        val dbFavorite = dbFavoriteMapper.map(favorite)
        dbFavorite?.member = getMemberId()
        // The row counts as created locally but not yet sent. getFavoritesToSynchronize reports it
        // with its deletion flag false until removeFavoriteToSynchronize clears the flag.
        dbFavorite?.toSyncType = "ADD"
        if (dbFavorite != null) dbFavoriteBox?.put(dbFavorite)
    }

    override fun isFavorite(contextId: String, contentType: String): Boolean {
        val dbFavoriteBox = boxStore?.boxFor(DBFavorite::class.java)
        // This query matches only rows of the logged member.
        val dbSavedFavorite = dbFavoriteBox
            ?.query()
            ?.equal(DBFavorite_.member, getMemberId())
            ?.equal(DBFavorite_.contentType, contentType)
            ?.and()
            ?.equal(DBFavorite_.contextId, contextId)
            ?.equal(DBFavorite_.toSyncType, "ADD")
            ?.or()
            ?.isNull(DBFavorite_.toSyncType)
            ?.build()
            ?.run {
                // A single row is enough to answer the question. The query is closed before
                // returning to release its resources, and the result is true whenever any row
                // matched.
                val favorite = this.findFirst()
                this.close()
                return@run favorite
            }

        return dbSavedFavorite != null
    }

    // Favorites are only flagged for deletion until the server has been synchronized
    override fun removeFavorite(favorite: Favorite?) {
        favorite ?: return
        val dbFavoriteBox = boxStore?.boxFor(DBFavorite::class.java)
        // Only rows of the logged member with this content are flagged.
        val dbFavorites = dbFavoriteBox
            ?.query()
            ?.equal(DBFavorite_.member, getMemberId())
            ?.equal(DBFavorite_.contentType, favorite.contentType)
            ?.equal(DBFavorite_.contextId, favorite.contextId)
            ?.build()
            ?.run {
                // The query is closed as soon as the matching rows have been read.
                val favorites = this.find()
                this.close()
                return@run favorites
            }

        if (dbFavorites.isNullOrEmpty()) return

        // Every matching row is flagged, not just the first. Example: two rows with the same
        // contentType and contextId both become "DELETE" and are both reported by
        // getFavoritesToSynchronize with the deletion flag true.
        dbFavorites.forEach {
            it.toSyncType = "DELETE"
        }
        dbFavoriteBox?.put(dbFavorites)
    }

    /**
     * Collects this member's rows whose toSyncType is set, in any state, and turns each into a
     * FavoriteToSynchronize that carries the local id, content type, context id and whether the
     * pending change is a deletion.
     */
    override fun getFavoritesToSynchronize(): List<FavoriteToSynchronize> {
        val dbFavoritesToSynchronize: MutableList<FavoriteToSynchronize> = mutableListOf()
        val dbFavoriteBox = boxStore?.boxFor(DBFavorite::class.java)
        val dbFavorites = dbFavoriteBox
            ?.query()
            ?.notNull(DBFavorite_.toSyncType)
            ?.and()
            ?.equal(DBFavorite_.member, getMemberId())
            ?.build()
            ?.run {
                val favorites = this.find()
                this.close()
                return@run favorites
            }

        if (dbFavorites.isNullOrEmpty()) return emptyList()

        dbFavorites.forEach {
            // The last argument is true only for "DELETE". For example, a row flagged "ADD" yields
            // false.
            val favoriteToSynchronize =
                FavoriteToSynchronize(
                    it.id,
                    it.contentType,
                    it.contextId,
                    "DELETE" == it.toSyncType
                )
            dbFavoritesToSynchronize.add(favoriteToSynchronize)
        }

        return dbFavoritesToSynchronize
    }

    /**
     * Matches on content type, context id and member only, without checking toSyncType, so every
     * such row is affected whatever its flag.
     */
    override fun removeFavoriteToSynchronize(contextId: String?, contentType: String?, forDeletion: Boolean) {
        val dbFavoriteBox = boxStore?.boxFor(DBFavorite::class.java)
        val dbFavoriteToSynchronizeQuery = dbFavoriteBox
            ?.query()
            ?.equal(DBFavorite_.contentType, contentType)
            ?.and()
            ?.equal(DBFavorite_.contextId, contextId)
            ?.and()
            ?.equal(DBFavorite_.member, getMemberId())
            ?.build()
            ?: return

        // true deletes the rows outright, after the server has confirmed a removal. false clears
        // the flag to null, which keeps the rows but stops getFavoritesToSynchronize from
        // reporting them.
        if (forDeletion) {
            dbFavoriteToSynchronizeQuery.remove()
        } else {
            val dbFavoriteToSynchronize = dbFavoriteToSynchronizeQuery.find()
            if (!dbFavoriteToSynchronize.isNullOrEmpty()) {
                dbFavoriteToSynchronize.forEach {
                    it.toSyncType = null
                }
                dbFavoriteBox?.put(dbFavoriteToSynchronize)
            }
        }
        dbFavoriteToSynchronizeQuery.close()
    }

    /**
     * Finds the first local row of this member with the same content type and context id. It
     * copies the server's id onto that row and writes it back. A null argument, no match, or an
     * exception all leave the store unchanged.
     */
    override fun updateFavoriteId(apiFavorite: ApiFavorite?) {
        try {
            apiFavorite ?: return
            val dbFavoriteBox = boxStore?.boxFor(DBFavorite::class.java)
            val favoriteToUpdate = dbFavoriteBox
                ?.query()
                ?.equal(DBFavorite_.contentType, apiFavorite.contentType)
                ?.and()
                ?.equal(DBFavorite_.contextId, apiFavorite.contextId)
                ?.and()
                ?.equal(DBFavorite_.member, getMemberId())
                ?.build()
                ?.run {
                    val favorite = this.findFirst()
                    this.close()
                    return@run favorite
                }

            favoriteToUpdate?.run {
                this.id = apiFavorite.id
                dbFavoriteBox?.put(this)
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Rows that DBFavoriteMapper maps to null are skipped, so the result can be shorter than the
     * number of matching rows.
     */
    override fun getFavorites(): List<Favorite> {
        val favoritesList: MutableList<Favorite> = mutableListOf()
        val dbFavoriteBox = boxStore?.boxFor(DBFavorite::class.java)
        val dbFavorites = dbFavoriteBox
            ?.query()
            ?.equal(DBFavorite_.member, getMemberId())
            ?.equal(DBFavorite_.toSyncType, "ADD")
            ?.or()
            ?.isNull(DBFavorite_.toSyncType)
            ?.build()
            ?.run {
                val favorites = this.find()
                this.close()
                return@run favorites
            }

        if (dbFavorites.isNullOrEmpty()) return emptyList()

        val dbFavoriteMapper = DBFavoriteMapper()
        dbFavorites.forEach {
            dbFavoriteMapper.map(it)?.let { favorite -> favoritesList.add(favorite) }
        }
        return favoritesList
    }

    override fun deleteStoredData() {
        try {
            // Runs as a background transaction and removes every DBFavorite row, for all members.
            // The call returns before the removal finishes, and with a null callback its outcome
            // is not reported. The catch only sees errors raised while scheduling.
            boxStore?.callInTxAsync({
                boxStore?.boxFor(DBFavorite::class.java)?.run {
                    this.removeAll()
                }
            }, null)
        } catch (ignored: java.lang.Exception) {
            Timber.e("Error deleting all content")
        }
    }

    companion object {

        @Volatile
        private var sInstance: DBFavoritesManager? = null

        /**
         * Synchronized creation makes concurrent first calls build a single instance. Later calls
         * return that instance and ignore the arguments they pass, including a different
         * userSessionManager.
         */
        @Synchronized
        fun getInstance(context: Context, userSessionManager: UserSessionManager): DBFavoritesManager {
            if (sInstance == null) {
                val manager = DBFavoritesManager()
                manager.init(context.applicationContext, userSessionManager)
                sInstance = manager
            }
            return sInstance!!
        }
    }
}
