/*
 * Wraps the grade-simulator network calls so callers pass plain success and failure lambdas
 * instead of NetworkCallback objects. getSimulatorForm fetches a form and stamps it with the
 * requested id. postMemberGrades later reads that id, flattens the form's disciplines through
 * getAllDisciplinesInForm and sends only those with a valid current value. Both methods share one
 * lazily built GradeSimulatorNetworkService, and the class is normally reached through the
 * getInstance singleton.
 */
package com.jaldevan.balthazar.android.gradeSimulator.service

import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.gradeSimulator.network.GradeSimulatorNetworkService
import com.jaldevan.balthazar.android.gradeSimulator.network.entities.ApiGradeSimulatorDiscipline
import com.jaldevan.balthazar.android.gradeSimulator.network.entities.ApiGradeSimulatorForm
import com.jaldevan.balthazar.android.gradeSimulator.network.entities.ApiGradeSimulatorResult
import com.jaldevan.balthazar.android.gradeSimulator.network.entities.ApiMemberGrades
import com.jaldevan.balthazar.android.user.service.UserSessionManager

class GradeSimulatorService(
    private val mainAppNetworkManager: NetworkManager,
    private val userSessionManager: UserSessionManager
) {
    /**
     * Built on first use from the constructor's two managers, then reused for every request this
     * instance makes.
     */
    private val networkService: GradeSimulatorNetworkService by lazy {
        GradeSimulatorNetworkService(
            mainAppNetworkManager,
            userSessionManager
        )
    }

    companion object {
        @Volatile
        private var sInstance: GradeSimulatorService? = null

        /**
         * Synchronized so concurrent first calls still create only one instance; once it is set,
         * later calls return it and ignore their arguments.
         */
        @Synchronized
        fun getInstance(
            userSessionManager: UserSessionManager,
            mainAppNetworkManager: NetworkManager
        ): GradeSimulatorService {
            return sInstance ?: GradeSimulatorService(mainAppNetworkManager, userSessionManager).also { newInstance -> sInstance = newInstance }
        }
    }

    fun getSimulatorForm(formId: String, onSuccess: (form: ApiGradeSimulatorForm) -> Unit, onFailure: (error: Error?) -> Unit) {
        networkService.getGradeSimulatorForm(object : NetworkCallback<ApiGradeSimulatorForm?> {
            override fun onSuccess(response: ApiGradeSimulatorForm?) {
                // A null body is reported as a failure with a null error, so onFailure must accept
                // null. The response id is overwritten with formId, the id postMemberGrades later
                // sends.
                response?.let {
                    response.id = formId
                    onSuccess.invoke(it)
                } ?: onFailure.invoke(null)
            }

            override fun onError(error: Error) {
                onFailure.invoke(error)
            }
        }, formId)
    }

    fun postMemberGrades(updatedForm: ApiGradeSimulatorForm?, forResult: Boolean,
                         onSuccess: (response: ApiGradeSimulatorResult?) -> Unit,
                         onFailure: (error: Error?) -> Unit) {
        // With a null form no request is made and neither callback is invoked.
        updatedForm?.let {
            // Disciplines failing hasValidCurrentValue are left out of the request rather than
            // sent empty.
            val filledDisciplines: List<ApiGradeSimulatorDiscipline> = getAllDisciplinesInForm(updatedForm).filter {
                it.hasValidCurrentValue()
            }

            val postedGrades = ApiMemberGrades().apply {
                id = updatedForm.id
                // forResult is passed through as getResult; a null response still goes to
                // onSuccess unchanged.
                getResult = forResult
                disciplines = filledDisciplines.map { discipline ->
                    ApiMemberGrades.ApiMemberGrade().apply {
                        id = discipline.id
                        value = discipline.currentValue
                        coeff = discipline.coeff
                        required = discipline.required
                        maxValue = discipline.maxValue
                    }
                }.toList()
            }

            networkService.postMemberGrades(postedGrades, object: NetworkCallback<ApiGradeSimulatorResult?> {
                override fun onSuccess(response: ApiGradeSimulatorResult?) {
                    onSuccess.invoke(response)
                }

                override fun onError(error: Error) {
                    onFailure.invoke(error)
                }
            })
        }
    }

}
