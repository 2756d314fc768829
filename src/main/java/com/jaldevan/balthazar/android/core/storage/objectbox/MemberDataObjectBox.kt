/*
 * Holds the process-wide ObjectBox store built from the MyObjectBox model. init must run before
 * boxStore is read, because boxStore stays null until then, and only this object can replace it.
 */
package com.jaldevan.balthazar.android.core.storage.objectbox

import android.content.Context
import com.jaldevan.balthazar.android.MyObjectBox
import io.objectbox.BoxStore
import io.objectbox.exception.FileCorruptException
import timber.log.Timber

object MemberDataObjectBox {
    var boxStore: BoxStore? = null
        private set
    private lateinit var context: Context

    fun init(context: Context) {
        this.context = context.applicationContext
        boxStore = initBoxStore(context)
    }

    fun resetBoxStore() {
    }

    private fun initBoxStore(context: Context?): BoxStore {
        val objectBoxBuilder = MyObjectBox
                .builder()
                .androidContext(context?.applicationContext)

        var boxStore: BoxStore? = null
        try {
            boxStore = objectBoxBuilder.build()
        } catch (exception: FileCorruptException) {
            Timber.e("Dynamic Box store File corrupt, trying previous data snapshot...")
            objectBoxBuilder.usePreviousCommit()
            boxStore = objectBoxBuilder.build()
        }
        return boxStore!!
    }
}
