/*
 * Keeps one process-wide ObjectBox store for content, built under a fixed name and, if an asset
 * file name is given, seeded from that asset. init must run first, because it saves the context
 * and asset name that resetContentBoxStore later reuses to delete and rebuild the store. If
 * opening the store fails with a corrupt file, it retries once from the previous commit.
 */
package com.jaldevan.balthazar.android.content.database

import android.content.Context

import com.jaldevan.balthazar.android.MyObjectBox
import com.jaldevan.balthazar.android.core.utils.TextUtils

import io.objectbox.BoxStore
import io.objectbox.exception.FileCorruptException

import timber.log.Timber

object ContentObjectBox {

    const val DATABASE_CONTENT = "contentDatabase_v7"
    private var context: Context? = null
    private var initialContentDBAssetFileName: String? = null
    var contentBoxStore: BoxStore? = null
        private set


    fun init(context: Context, initialContentDBAssetFileName: String?) {
        // Keeps the application context, not the caller's, so the rebuild in resetContentBoxStore
        // has a context.
        this.context = context.applicationContext
        this.initialContentDBAssetFileName = initialContentDBAssetFileName
        initContentBoxStore(context, initialContentDBAssetFileName)
    }


    private fun initContentBoxStore(context: Context?, initialContentDBAssetFileName: String?) {
        if (context != null) {
            val builder = MyObjectBox.builder()
            if (!TextUtils.isEmpty(initialContentDBAssetFileName)) {
                builder.initialDbFile {
                    context.resources?.assets?.open(initialContentDBAssetFileName!!)
                }
            }
            builder.androidContext(context.applicationContext).name(DATABASE_CONTENT)

            // If the retry from the previous commit also throws, the exception propagates and
            // contentBoxStore keeps its old value.
            contentBoxStore = try {
                builder.build()
            } catch (e: FileCorruptException) {
                Timber.e("File corrupt, trying previous data snapshot...")
                builder.usePreviousCommit()
                builder.build()
            }

        }
    }

    fun resetContentBoxStore() {
        // The store is closed first because ObjectBox only deletes the files of a closed store.
        contentBoxStore?.close()
        contentBoxStore?.deleteAllFiles()
        initContentBoxStore(context, initialContentDBAssetFileName)
    }

    fun deletePreV7Database(appContext: Context) {
        Timber.i("deletePreV7Database start")
        // Deletes files stored under the older name, not DATABASE_CONTENT, and logs whether
        // anything was deleted.
        val deleteAllFiles = BoxStore.deleteAllFiles(appContext, "contentDatabase")
        Timber.i("deletePreV7Database ended = $deleteAllFiles")
    }



    fun startDebugViewer(context: Context) {
    }
}
