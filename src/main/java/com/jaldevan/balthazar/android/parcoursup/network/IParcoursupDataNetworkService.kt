/*
 * Contract for fetching formations by id. As a DataModuleRetrofitPlugin, it receives its Retrofit
 * instance through the plugin hook.
 */
package com.jaldevan.balthazar.android.parcoursup.network

import com.jaldevan.balthazar.android.core.network.retrofit.DataModuleRetrofitPlugin
import com.jaldevan.balthazar.android.parcoursup.network.entities.ApiParcoursupFormation

interface IParcoursupDataNetworkService : DataModuleRetrofitPlugin {
    suspend fun getFormationResults(
        formationIds: List<String>
    ): List<ApiParcoursupFormation>
}
