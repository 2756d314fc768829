/*
 * Defines the grade simulator's network contract. Because it extends DataModuleRetrofitPlugin,
 * each implementation must also accept the Retrofit setup, as GradeSimulatorNetworkService does in
 * initWithRetrofit.
 */
package com.jaldevan.balthazar.android.gradeSimulator.network

import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.retrofit.DataModuleRetrofitPlugin
import com.jaldevan.balthazar.android.gradeSimulator.network.entities.ApiGradeSimulatorForm
import com.jaldevan.balthazar.android.gradeSimulator.network.entities.ApiGradeSimulatorResult
import com.jaldevan.balthazar.android.gradeSimulator.network.entities.ApiMemberGrades

interface IGradeSimulatorNetworkService: DataModuleRetrofitPlugin {

    fun getGradeSimulatorForm(callback: NetworkCallback<ApiGradeSimulatorForm>, formId: String)

    /**
     * Unlike the form request, this method takes the callback after the payload.
     */
    fun postMemberGrades(memberGrades: ApiMemberGrades, callback: NetworkCallback<ApiGradeSimulatorResult>)
}
