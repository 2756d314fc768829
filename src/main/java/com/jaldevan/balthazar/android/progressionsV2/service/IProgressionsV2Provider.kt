/*
 * Local store for progressions: it saves backend lists and returns progressions to sync keyed by
 * Long ids, which onProgressionsSynchronized later receives back.
 */
package com.jaldevan.balthazar.android.progressionsV2.service

import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2

interface IProgressionsV2Provider {

    fun storeProgressions(allProgressionsFromBackend: List<ProgressionV2>)

    fun getProgressionsToSync(): Map<Long, ProgressionV2>

    fun deleteProgressions()

    fun onProgressionsSynchronized(progressionsLocalDatabaseIds: List<Long>)
}
