/*
 * Contract for per-member app event storage: adding unsynced events, fetching and acknowledging
 * them by id, replacing synced ones, querying by content, and deleting stored data.
 */
package com.jaldevan.balthazar.android.appEvents.database

import com.jaldevan.balthazar.android.appEvents.model.AppEvent

interface IDBAppEventsManager {

    fun storeAppsEvents(appEvents: List<AppEvent>)
    
    fun addAppEvents(appEvents: List<AppEvent>)

    fun getAppEventsToSynchronize(): Map<Long, AppEvent>

    fun onAppEventsSynchronized(appEventsIds: List<Long>)

    fun getAppEventsByTypeAndContentId(eventType: String?,
                                       contentId: String?): List<AppEvent>

    fun getLastAppEventForContentId(contentId: String?): AppEvent?

    fun deleteStoredData()
}
