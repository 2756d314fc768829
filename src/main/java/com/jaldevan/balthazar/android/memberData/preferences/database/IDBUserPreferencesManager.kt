/*
 * Declares the local store contract for member preferences and preference boxes: replacement from
 * config, per-name updates that can be queued for sync, reads of one or all values, the sync
 * handshake by row id, and box tree loading.
 */
package com.jaldevan.balthazar.android.memberData.preferences.database

import com.jaldevan.balthazar.android.memberData.preferences.model.UserPreference
import com.jaldevan.balthazar.android.memberData.preferences.model.UserPreferenceBox

interface IDBUserPreferencesManager {
    fun storePreferences(
        preferencesFromConfig: List<UserPreference>?,
        mapProfileMemberPreferencesValuesByName: Map<String, Any?>?
    )

    /**
     * shouldSync defaults to true, so a plain call queues the change for synchronization.
     */
    fun updatePreferenceValue(preferenceName: String, preferenceValue: Any?, shouldSync: Boolean = true)
    fun updatePreferencesValues(newPreferencesValues: Map<String, Any?>, shouldSync: Boolean = true)
    fun getPreference(name: String?): UserPreference?
    fun getPreferenceValue(preferenceName: String): Any?
    fun getPreferencesValues(): Map<String, Any?>
    /**
     * After uploading, pass the returned keys to onPreferencesSynchronized to clear their pending
     * state.
     */
    fun getPreferencesToSynchronize(): Map<Long, UserPreference>
    fun onPreferencesSynchronized(preferencesSynchronizedIds: Set<Long>)

    /**
     * Preference box
     */
    fun storePreferenceBoxes(boxes: List<UserPreferenceBox>?)
    fun getPreferencesRootBox(preloadChildren: Boolean): UserPreferenceBox?
    fun getPreferencesBox(name: String?, preloadChildren: Boolean): UserPreferenceBox?

    /**
     * Delete all stored data on local DB
     */
    fun deleteStoredData()
}
