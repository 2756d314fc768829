package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject

import android.annotation.SuppressLint
import android.content.Context

import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.MyObjectBox
import com.jaldevan.balthazar.android.core.storage.objectbox.MemberDataObjectBox

import io.objectbox.BoxStore

/**
 * Only the application context is kept, which avoids holding on to an activity.
 */
@SuppressLint("StaticFieldLeak")
object ObjectBox {

    const val DATABASE_CONTENT = "contentDatabase"

    var boxStore: BoxStore? = null
        private set

    var contentBoxStore: BoxStore? = null
        private set

    private var context : Context? = null

    fun init(context: Context) {
        this.context = context.applicationContext
        // The default store and the content store are separate databases; only the content store
        // has a name and can be reset.
        // The default store is the member data store (same unnamed database, same member entities): shared, not opened twice.
        if (MemberDataObjectBox.boxStore == null) MemberDataObjectBox.init(context)
        boxStore = MemberDataObjectBox.boxStore

        initContentBoxStore(context)
    }

    private fun initContentBoxStore(context: Context?) {
        context?.let {
            contentBoxStore = MyObjectBox.builder().androidContext(context.applicationContext)
                .name(DATABASE_CONTENT).build()
        }
    }

    /**
     * The store is closed before its files are deleted, and then it is recreated empty from the
     * saved application context.
     */
    fun resetContentBoxStore() {
        contentBoxStore?.close()
        contentBoxStore?.deleteAllFiles()
        // If init was never called, the context is null and the content store stays null after the
        // reset.
        initContentBoxStore(context)
    }

    fun startDebugViewer(context: Context){
    }
}
