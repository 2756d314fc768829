/*
 * Holds the single process-wide ObjectBox store for Parcoursup data, built by init under a fixed
 * database name.
 */
package com.jaldevan.balthazar.android.parcoursup.database

import android.content.Context

import com.jaldevan.balthazar.android.parcoursup.database.entities.MyObjectBox

import io.objectbox.BoxStore
import io.objectbox.exception.FileCorruptException

import timber.log.Timber

object ParcoursupObjectBox {

    const val DATABASE_NAME = "parcoursupDatabase"
    var boxStore: BoxStore? = null
        private set
    private var context: Context? = null

    fun init(context: Context) {
        this.context = context.applicationContext
        val builder = MyObjectBox.builder()
            .androidContext(context.applicationContext)
            .name(DATABASE_NAME)

        // If the file is corrupt, init retries once from the previous commit; a second failure
        // propagates out of init.
        boxStore = try {
            builder.build()
        } catch (e: FileCorruptException) {
            Timber.e("Gamification Box store File corrupt, trying previous data snapshot...")
            builder.usePreviousCommit()
            builder.build()
        }
    }

    fun reset() {}

    fun startDebugViewer(context: Context) {
    }
}
