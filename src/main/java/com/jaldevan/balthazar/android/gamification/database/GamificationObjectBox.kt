/*
 * Opens the gamification ObjectBox database under a fixed name and exposes it as boxStore, which
 * stays null until init runs.
 */
package com.jaldevan.balthazar.android.gamification.database

import android.content.Context

import com.jaldevan.balthazar.android.gamification.database.entities.MyObjectBox

import io.objectbox.BoxStore
import io.objectbox.exception.FileCorruptException

import timber.log.Timber

object GamificationObjectBox {
    /**
     * Only this object can assign it, so callers can read the store but not replace it.
     */
    var boxStore: BoxStore? = null
        private set
    const val DATABASE_NAME = "gamificationDatabase"
    private var context: Context? = null
    fun init(context: Context) {

        this.context = context.applicationContext
        val builder = MyObjectBox.builder()
            .androidContext(context.applicationContext)
            .name(DATABASE_NAME)

        // On a corrupt file, the build is retried from the previous commit; a second failure
        // propagates to init's caller.
        try {
            boxStore = builder.build()
        } catch (e: FileCorruptException) {
            Timber.e("Gamification Box store File corrupt, trying previous data snapshot...")
            builder.usePreviousCommit()
            boxStore = builder.build()
        }
    }

    fun reset() {
    }

    fun startDebugViewer(context: Context) {
    }


}
