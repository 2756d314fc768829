/*
 * Declares the contract for the grade simulator results screen: the presenter receives a result
 * and an optional form id, and the view either shows the result or reopens the simulator.
 */
package com.jaldevan.balthazar.android.ui.gradeSimulator.screens.results

import com.jaldevan.balthazar.android.gradeSimulator.network.entities.ApiGradeSimulatorResult
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface GradeSimulatorResultsMvp {
    interface IPresenter : Mvp.IPresenter<IView> {
        fun loadData(result: ApiGradeSimulatorResult, formId: String?)
        fun onRetrySimulatorClicked()
    }

    interface IView : Mvp.IView {
        fun displayResult(result: ApiGradeSimulatorResult)
        fun launchSimulatorPage(formId: String?)
    }
}
