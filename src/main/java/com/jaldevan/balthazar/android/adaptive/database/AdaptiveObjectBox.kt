/*
 * Opens the app's single ObjectBox store under a fixed name, using the application context, and
 * exposes it through a property only this object can set. If the store file is reported corrupt,
 * it logs the error and rebuilds from the previous commit.
 */
package com.jaldevan.balthazar.android.adaptive.database

import android.content.Context

import com.jaldevan.balthazar.android.adaptive.database.entities.MyObjectBox

import io.objectbox.BoxStore
import io.objectbox.exception.FileCorruptException

import timber.log.Timber

object AdaptiveObjectBox {
    const val DATABASE_NAME = "adaptiveDatabase"

    /**
     * Null until init has run.
     */
    var boxStore: BoxStore? = null
        private set

    private var context: Context? = null

    fun init(context: Context) {
        this.context = context.applicationContext
        val boxStoreBuilder =
            MyObjectBox.builder()
                .androidContext(context.applicationContext).name(DATABASE_NAME)
        // Fall back to the previous commit when the store file is corrupt
        boxStore = try {
            boxStoreBuilder.build()
        } catch (e: FileCorruptException) {
            Timber.e("Gamification Box store File corrupt, trying previous data snapshot...")
            // If this second build also fails, the exception is not caught and leaves init.
            boxStoreBuilder.usePreviousCommit()
            boxStoreBuilder.build()
        }
    }

    fun startDebugViewer(context: Context) {
    }

    fun reset() {
    }
}
