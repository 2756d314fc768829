/*
 * Declares the preferences network contract that the app's Retrofit setup can pick up as a
 * data-module plugin: one call reads the preferences configuration, the other sends changed
 * values.
 */
package com.jaldevan.balthazar.android.memberData.preferences.network

import com.jaldevan.balthazar.android.core.network.CallResponse
import com.jaldevan.balthazar.android.core.network.retrofit.DataModuleRetrofitPlugin
import com.jaldevan.balthazar.android.memberData.preferences.network.entities.ApiPreference
import com.jaldevan.balthazar.android.memberData.preferences.network.entities.ApiPreferencesBox

interface IPreferencesNetworkService: DataModuleRetrofitPlugin {
    /**
     * The pair holds the preference definitions first and the boxes second, and the response time
     * comes with it.
     */
    suspend fun getPreferencesConfig(): CallResponse<Pair<List<ApiPreference>, List<ApiPreferencesBox>>>
    /**
     * Returns nothing, so the caller gets no confirmation of what the server stored.
     */
    suspend fun updateUserPreferences(newValues: Map<String, Any?>)
}
