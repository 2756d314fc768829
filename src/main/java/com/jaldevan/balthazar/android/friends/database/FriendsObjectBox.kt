/*
 * Opens the ObjectBox store for friends data under a fixed database name and keeps it in boxStore,
 * which DBFriendsManager reads. Each init call builds a new store and replaces the one held.
 */
package com.jaldevan.balthazar.android.friends.database

import android.content.Context

import com.jaldevan.balthazar.android.friends.database.entities.MyObjectBox

import io.objectbox.BoxStore
import io.objectbox.exception.FileCorruptException

import timber.log.Timber

object FriendsObjectBox {

    const val DATABASE_NAME = "friendsDatabase"

    var boxStore: BoxStore? = null
        private set

    private var context: Context? = null

    fun init(context: Context) {
        this.context = context.applicationContext

        val boxStoreBuilder = MyObjectBox.builder()
                .androidContext(context.applicationContext)
                .name(DATABASE_NAME)

        boxStore = try {
            boxStoreBuilder.build()
        } catch (e: FileCorruptException) {
            Timber.e("FriendBox store File corrupt, trying previous data snapshot...")
            // On a corrupt file the build is retried from the previous committed snapshot; a
            // second failure propagates to the caller.
            boxStoreBuilder.usePreviousCommit()
            boxStoreBuilder.build()
        }
    }

}
