/*
 * Builds one ObjectBox store for AI data, named by DATABASE_NAME and tied to the application
 * context. Callers read boxStore after init, and each init call builds a new store.
 */
package com.jaldevan.balthazar.android.ai.database

import android.content.Context
import com.jaldevan.balthazar.android.ai.database.entities.MyObjectBox
import io.objectbox.BoxStore
import io.objectbox.exception.FileCorruptException
import timber.log.Timber

object AIObjectBox {
    const val DATABASE_NAME = "aiDatabase"

    var boxStore: BoxStore? = null
        private set

    private var context: Context? = null

    fun init(context: Context) {
        AIObjectBox.context = context.applicationContext
        val boxStoreBuilder = MyObjectBox.builder()
            .androidContext(context.applicationContext)
            .name(DATABASE_NAME)
        boxStore = try {
            boxStoreBuilder.build()
        } catch (e: FileCorruptException) {
            Timber.e("Box store File corrupt, trying previous data snapshot...")
            // If the latest commit is corrupt, the store is reopened from the previous commit. A
            // second failure propagates out of init and leaves boxStore unchanged.
            boxStoreBuilder.usePreviousCommit()
            boxStoreBuilder.build()
        }
    }

    fun reset() {
    }

}
