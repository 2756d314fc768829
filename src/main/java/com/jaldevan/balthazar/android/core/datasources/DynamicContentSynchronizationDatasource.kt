/*
 * Keeps one process-wide holder of the synchronisation manager and content datasource, built on
 * the first getInstance call.
 */
package com.jaldevan.balthazar.android.core.datasources

import android.content.Context
import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationManager

/**
 * Holds the synchronisation manager that sends the member's dynamic data; one per process.
 */
class DynamicContentSynchronizationDatasource private constructor(
    private val context: Context,
    private val synchronizationManager: ISynchronizationManager,
    private val contentDatasource: IContentDatasource
) : IDynamicContentSynchronizationDatasource {

    companion object {
        /**
         * Volatile, so a thread that reads instance outside the lock sees a fully built object.
         */
        @Volatile
        private var instance: DynamicContentSynchronizationDatasource? = null

        @JvmStatic
        fun getInstance(context: Context,
                        synchronizationManager: ISynchronizationManager,
                        contentDatasource: IContentDatasource): DynamicContentSynchronizationDatasource {
            // The lock is taken only while instance is null, and the second check stops two racing
            // threads from each building one. Once the instance is built, later arguments are
            // ignored. The application context is stored so that no activity is held.
            return instance ?: synchronized(this) {
                instance ?: DynamicContentSynchronizationDatasource(context.applicationContext, synchronizationManager, contentDatasource)
                    .also { instance = it }
            }
        }
    }
}
