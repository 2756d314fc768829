/*
 * Opens and holds the shared ObjectBox store named by DATABASE_NAME, which DBLibraryManager reads
 * through, and falls back to the previous commit when the store file is reported corrupt.
 */
package com.jaldevan.balthazar.android.library.database

import android.content.Context

import com.jaldevan.balthazar.android.MyObjectBox

import io.objectbox.BoxStore
import io.objectbox.exception.FileCorruptException

import timber.log.Timber

object LibraryObjectBox {

    private const val DATABASE_NAME = "libraryDatabase"
    var boxStore: BoxStore? = null
        private set
    private var context : Context? = null

    fun init(context: Context) {
        LibraryObjectBox.context = context.applicationContext
        val builder = MyObjectBox.builder()
            .androidContext(context.applicationContext)
            .name(DATABASE_NAME)
        // If the retry with usePreviousCommit also throws, the exception escapes init and boxStore
        // keeps its old value.
        boxStore = try {
            builder.build()
        } catch (e : FileCorruptException) {
            // try recovering database with previous data snapshot
            Timber.e("Library Box store File corrupt, trying previous data snapshot...")
            builder.usePreviousCommit()
            builder.build()
        }
    }

    fun reset() {}

    fun startDebugViewer(context: Context) {}


}
