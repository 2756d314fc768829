/*
 * Persists the friends list and the friend invitation settings in an ObjectBox store and reads
 * them back as Friend models. A single instance is created through getInstance, whose init borrows
 * the store opened by FriendsObjectBox (opening it first if needed). Writes replace content
 * wholesale: storing friends removes every stored DBFriend before putting the mapped new ones, and
 * storing invitation data clears the configuration box before putting one row. Reads map entities
 * back through DBFriendMapper, and each method does nothing or returns an empty list, zero or null
 * while the store is unset.
 */
package com.jaldevan.balthazar.android.friends.database

import android.content.Context

import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.storage.objectbox.equal
import com.jaldevan.balthazar.android.friends.database.entities.DBFriend
import com.jaldevan.balthazar.android.friends.database.entities.DBFriend_
import com.jaldevan.balthazar.android.friends.database.entities.DBFriendsConfiguration
import com.jaldevan.balthazar.android.friends.database.mappers.DBFriendInverseMapper
import com.jaldevan.balthazar.android.friends.database.mappers.DBFriendMapper
import com.jaldevan.balthazar.android.friends.model.Friend
import com.jaldevan.balthazar.android.user.service.UserSessionManager

import io.objectbox.BoxStore

import java.util.concurrent.Callable

import timber.log.Timber

class DBFriendsManager : IDBFriendsManager {

    /**
     * Null until init runs, so every method guards on it and falls back to a no-op or empty
     * result.
     */
    private var boxStore: BoxStore? = null
    private var userSessionManager: UserSessionManager? = null

    companion object {

        /**
         * Read outside the lock, so it is volatile; getInstance itself is synchronized, so at most
         * one instance is created and initialised.
         */
        @Volatile private var sInstance: DBFriendsManager? = null

        /**
         * Singleton
         */
        @Synchronized
        fun getInstance(context: Context, userSessionManager: UserSessionManager): IDBFriendsManager =
                sInstance ?: DBFriendsManager().apply {
                    // The instance is initialised with the application context before being
                    // published, and later calls return it and ignore their arguments.
                    init(context.applicationContext, userSessionManager).also { sInstance = this }
                }

    }

    fun init(context: Context, userSessionManager: UserSessionManager) {
        // Reuses an already open store, so every manager shares one database handle.
        if (FriendsObjectBox.boxStore == null) {
            FriendsObjectBox.init(context)
        }
        this.boxStore = FriendsObjectBox.boxStore
        this.userSessionManager = userSessionManager
    }

    override fun storeFriendsList(items: List<Friend>) {
        val inverseMapper = DBFriendInverseMapper()
        boxStore?.also {
            val friendBox = it.boxFor(DBFriend::class.java)

            //Remove old ones
            val friendsToRemove = friendBox.query().build().use { query ->
                query.find()
            }
            // Clearing first makes the stored list match the given one exactly; e.g. storing 3
            // friends over 5 stored ones leaves 3.
            friendBox.remove(friendsToRemove)

            //Save new ones
            val dbFriendsToSave = ListMapper(inverseMapper).map(items).filterNotNull()
            friendBox.put(dbFriendsToSave)
        }
    }

    override fun storeFriendsInvitationData(invitationShareMessage: String?, invitationUrl: String?) {

        boxStore?.also {
            val configurationBox = it.boxFor(DBFriendsConfiguration::class.java)

            configurationBox?.also {

                //Remove old ones
                configurationBox.removeAll()

                //Save new ones
                val config = DBFriendsConfiguration().apply {
                    this.invitationShareMessage = invitationShareMessage
                    this.invitationUrl = invitationUrl
                }

                configurationBox.put(config)
            }

        }

    }

    override fun getFriendList(): List<Friend> {
        return boxStore?.let {
            val mapper = DBFriendMapper()
            val friendBox = it.boxFor(DBFriend::class.java)
            // use closes the query once find has returned the rows.
            val friends: List<DBFriend> = friendBox.query().build().use { query ->
                query.find()
            }

            ListMapper(mapper).map(friends).filterNotNull()
        } ?: emptyList()
    }

    override fun getFriendsCount(): Int =
            boxStore?.let {
                val friendBox = it.boxFor(DBFriend::class.java)
                // Counts every DBFriend row without loading the entities.
                friendBox.query().build().use { query ->
                    query.count().toInt()
                }
            } ?: 0

    override fun getFriend(id: String): Friend? {
        val property = DBFriend_.id
        return boxStore?.let {
            val mapper = DBFriendMapper()

            // A blank id yields null without querying.
            if (id.isBlank()) {
                null
            } else {
                val friendBox = it.boxFor(DBFriend::class.java)
                // Matches the string id field, not the store's objectId; findFirst returns the
                // first match or null.
                val dbFriend = friendBox.query().equal(property, id).build().use { query ->
                    query.findFirst()
                }

                dbFriend?.let {
                    mapper.map(it)
                }
            }
        }
    }

    override fun getFriendsShareInvitationUrl(): String? {
        return boxStore?.let {
            val configurationBox = it.boxFor(DBFriendsConfiguration::class.java)
            configurationBox?.let {
                val dbConfiguration = configurationBox.query().build().use { query ->
                    query.findFirst()
                }

                // Null when no configuration row has been stored.
                dbConfiguration?.invitationUrl
            }
        }
    }

    override fun getFriendsShareMessage(): String? {
        return boxStore?.let {
            val configurationBox = it.boxFor(DBFriendsConfiguration::class.java)
            configurationBox?.let {
                val dbConfiguration = configurationBox.query().build().use { query ->
                    query.findFirst()
                }

                dbConfiguration?.invitationShareMessage
            }
        }
    }

    override fun deleteData() {
        try {
            // Both boxes are cleared in one asynchronous transaction with no completion callback,
            // so the data may still be present when deleteData returns.
            boxStore?.callInTxAsync(Callable<Unit?> {
                //Remove old ones
                boxStore?.also {
                    val friendBox = it.boxFor(DBFriend::class.java)
                    friendBox?.removeAll()
                }

                //Remove old ones
                boxStore?.let {
                    val configBox = it.boxFor(DBFriendsConfiguration::class.java)
                    configBox?.removeAll()
                }

            }, null)
        } catch (ex: Exception) {
            // Errors thrown while scheduling are only logged, not rethrown.
            Timber.e("Error reseting data")
        }
    }

}
