/*
 * Opens the business ObjectBox store when init is called and exposes it through boxStore; if the
 * data file is corrupt, it rebuilds from the previous commit.
 */
package com.jaldevan.balthazar.android.business.database

import android.content.Context

import com.jaldevan.balthazar.android.business.database.entities.MyObjectBox

import io.objectbox.BoxStore
import io.objectbox.BoxStoreBuilder
import io.objectbox.exception.FileCorruptException

import timber.log.Timber

object BusinessObjectBox {
    const val DATABASE_NAME = "myFutureDatabase"

    private var context: Context? = null
    /**
     * Stays null until a build succeeds; only this object can assign it.
     */
    var boxStore: BoxStore? = null
        private set

    fun init(context: Context) {
        this.context = context.applicationContext

        val obx: BoxStoreBuilder = MyObjectBox.builder()
            .androidContext(context.applicationContext)
            .name(DATABASE_NAME)

        try {
            boxStore = obx.build()
        } catch (e: FileCorruptException) {
            Timber.e("Box store File corrupt, trying previous data snapshot...")
            // If this retry also throws, the exception propagates out of init and boxStore keeps
            // its earlier value.
            obx.usePreviousCommit()
            boxStore = obx.build()
        }
    }

    fun reset() {
    }
}
