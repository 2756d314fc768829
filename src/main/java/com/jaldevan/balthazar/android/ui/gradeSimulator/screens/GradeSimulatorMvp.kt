/*
 * Defines the contract between the grade simulator fragment and its presenter. IPresenter lists
 * the inputs the view sends (load, value edits, button clicks, going to the background, the
 * back-press query), and IView lists the outputs the presenter drives (form, progress, errors,
 * totals, results, Validate state).
 */
package com.jaldevan.balthazar.android.ui.gradeSimulator.screens

import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.gradeSimulator.network.entities.ApiGradeSimulatorDiscipline
import com.jaldevan.balthazar.android.gradeSimulator.network.entities.ApiGradeSimulatorForm
import com.jaldevan.balthazar.android.gradeSimulator.network.entities.ApiGradeSimulatorResult
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface GradeSimulatorMvp {

    interface IPresenter: Mvp.IPresenter<IView> {
        fun loadData(formId: String?)
        /**
         * inputValue is nullable, so a cleared field can be reported as null.
         */
        fun onValueChanged(disciplineItem: ApiGradeSimulatorDiscipline, inputValue: Float?)
        fun onValidateButtonClicked()
        fun onSaveButtonClicked()
        fun onFragmentBackground()
        fun onConfirmSaveOnQuitClicked()
        /**
         * Queried on back press; true makes the fragment show the save-before-quit dialog.
         */
        fun areModificationsToSave(): Boolean
    }

    interface IView : Mvp.IView {

        fun displayForm(form: ApiGradeSimulatorForm)
        fun displayFormError(error: Error?)
        fun refreshSectionsTotal()
        fun toggleProgress(isLoading: Boolean)
        fun displayError(error: Error?)
        fun toggleValidationError(displayValidationError: Boolean)
        fun closePage()
        fun displaySaveConfirmation()
        fun displayResultsPage(formId: String?, result: ApiGradeSimulatorResult)
        fun setButtonValidateEnabled(enabled: Boolean)
    }
}
