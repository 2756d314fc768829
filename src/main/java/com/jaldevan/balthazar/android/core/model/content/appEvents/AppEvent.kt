/*
 * Parcelable record of one app event, with a companion helper that removes duplicate events from a
 * list and keeps the first occurrence in input order.
 */
package com.jaldevan.balthazar.android.core.model.content.appEvents

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import kotlinx.parcelize.RawValue
import java.util.Date

@Parcelize
data class AppEvent (
    val appId: String?,
    val appVersion: String?,
    val libraryBookId: String? = null,
    val associatedModel: AppEventAssociatedModel?,
    val member: String?,
    val contentId: String?,
    val eventType: String?,
    val eventData: Map<String, @RawValue Any?>?,
    val eventDate: Date?
) : Parcelable {

    companion object {
        // Keeps the first event for each (member, contentId, eventDate, eventType, eventData) combination
        fun getDistinctAppEvents(appEvents: List<AppEvent>?): List<AppEvent>{
            // A null input list gives an empty list, not null.
            if (appEvents == null){
                return listOf()
            }
            // The keys are Lists, so they are compared element by element, and eventData maps are
            // compared by content. appId, appVersion, libraryBookId and associatedModel are not
            // part of the key, so two events that differ only in those fields count as duplicates.
            val observedEvents = mutableSetOf<List<Any?>>()
            val filteredAppEvents = mutableListOf<AppEvent>()
            for (appEvent in appEvents){
                val keyList = listOf(appEvent.member, appEvent.contentId, appEvent.eventDate, appEvent.eventType, appEvent.eventData)
                // Set.add returns false when the key is already present, so any later match is
                // skipped. For example, with input A, B, A2, where A2 has the same key as A, the
                // result is [A, B].
                if (!observedEvents.add(keyList)){
                    continue
                }
                filteredAppEvents.add(appEvent)
            }
            return filteredAppEvents
        }
    }

}
