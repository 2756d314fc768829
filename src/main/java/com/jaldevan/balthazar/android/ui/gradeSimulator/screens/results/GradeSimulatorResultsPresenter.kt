/*
 * Keeps the form id passed to loadData so that a later retry click reopens the simulator with it.
 * Both calls do nothing while no view is attached.
 */
package com.jaldevan.balthazar.android.ui.gradeSimulator.screens.results

import com.jaldevan.balthazar.android.gradeSimulator.network.entities.ApiGradeSimulatorResult
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter

class GradeSimulatorResultsPresenter : BaseCoroutinePresenter<GradeSimulatorResultsMvp.IView>(), GradeSimulatorResultsMvp.IPresenter {

    /**
     * Stays null until loadData runs, so a retry before that passes null to launchSimulatorPage.
     */
    private var formId : String? = null

    override fun loadData(result: ApiGradeSimulatorResult, formId : String?) {
        this.formId = formId
        view?.displayResult(result)
    }

    override fun onRetrySimulatorClicked() {
        view?.launchSimulatorPage(formId)
    }
}
