/*
 * Drives the grade simulator screen by loading a form, tracking the values the user types into its
 * disciplines and posting them back. loadData resolves a form id and calls doLoadForm, which
 * stores the form and seeds each discipline's value from memberValue. From then on, onValueChanged
 * writes into those same discipline objects and rechecks the validate button. Every save path goes
 * through doPostGrades, which reads the stored form. Nothing is posted before a load succeeds.
 */
package com.jaldevan.balthazar.android.ui.gradeSimulator.screens

import com.jaldevan.balthazar.android.appEvents.service.createGetGradeSimulatorResults
import com.jaldevan.balthazar.android.appEvents.service.createSaveGradeSimulatorValues
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.gradeSimulator.network.entities.ApiGradeSimulatorDiscipline
import com.jaldevan.balthazar.android.gradeSimulator.network.entities.ApiGradeSimulatorForm
import com.jaldevan.balthazar.android.gradeSimulator.service.GradeSimulatorService
import com.jaldevan.balthazar.android.gradeSimulator.service.getAllDisciplinesInForm
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import timber.log.Timber

class GradeSimulatorPresenter(
    private val gradeSimulatorService: GradeSimulatorService?,
    val libraryBookManager: LibraryService,
    val appEventsService: AppEventsService
) : BaseCoroutinePresenter<GradeSimulatorMvp.IView>(), GradeSimulatorMvp.IPresenter {

    /**
     * Set only when a load succeeds; while it is null, loadData may retry and doPostGrades does
     * nothing.
     */
    private var form: ApiGradeSimulatorForm? = null

    override fun loadData(formId: String?) {
        // Once a form is loaded, later calls do nothing, so the user's edits are never replaced by
        // a reload.
        if (form == null) {
            // A null or empty formId falls back to the main library book's form id; if neither
            // gives an id, no load starts and no progress is shown.
            val id = if (formId.isNullOrEmpty()) {
                libraryBookManager.getMainContentLibraryBook()?.gradeSimulatorFormId
            } else formId
            if (id != null) {
                doLoadForm(id)
            }
        }
    }

    private fun doLoadForm(formId: String) {
        view?.toggleProgress(true)
        // On success, each discipline's editable value starts from the member's saved memberValue
        // before the form is shown, so the button check sees the restored values.
        gradeSimulatorService?.getSimulatorForm(formId,
            onSuccess = {
                view?.toggleProgress(false)
                form = it
                getAllDisciplinesInForm(it).forEach { discipline ->
                    discipline.value = discipline.memberValue
                }
                view?.displayForm(it)

                // Re-Check validate button state
                checkButtonValidateEnabled()
            },
            onFailure = {
                view?.toggleProgress(false)
                view?.displayFormError(it)
            })
    }

    override fun onValueChanged(disciplineItem: ApiGradeSimulatorDiscipline, inputValue: Float?) {
        // The discipline object is changed in place; it is the same instance held in form, so the
        // totals and button check below read the new value.
        disciplineItem.value = inputValue

        view?.refreshSectionsTotal()
        checkButtonValidateEnabled()
    }

    /**
     * Enables validation only when the form has at least one required discipline, every required
     * one holds a valid value and no discipline holds an invalid one.
     */
    private fun checkButtonValidateEnabled() {
        val disciplines = getAllDisciplinesInForm(form)

        val requiredDisciplinesCount = disciplines.count {
            it.required
        }

        val validValuesCount = disciplines.count {
            it.required && it.hasValidCurrentValue()
        }

        val invalidValuesCount = disciplines.count {
            it.hasInvalidCurrentValue()
        }
        // For example, 3 required disciplines with 3 valid values and 0 invalid ones enable the
        // button. If only 2 are valid, 3 is not in 1..2. With 0 required, 0 is not in
        // 1..validValuesCount.
        if (requiredDisciplinesCount in 1..validValuesCount // at least one required discipline, and all required
            && invalidValuesCount < 1
        ) {
            view?.setButtonValidateEnabled(true)
            view?.toggleValidationError(false)
        } else {
            view?.setButtonValidateEnabled(false)

            // The error is shown only for invalid input; a form that is merely incomplete disables
            // the button without showing an error.
            if (disciplines.any { it.hasInvalidCurrentValue() }) {
                view?.toggleValidationError(true)
            } else {
                view?.toggleValidationError(false)
            }
        }
    }

    override fun onValidateButtonClicked() {
        // Only this path asks for a result, so only it can open the results page.
        doPostGrades(false, forResult = true)
    }

    override fun onFragmentBackground() {
        // Saves silently: a failure is logged and not shown to the user.
        doPostGrades(true)
    }

    override fun onSaveButtonClicked() {
        doPostGrades(false)
    }

    override fun onConfirmSaveOnQuitClicked() {
        // The page closes after saving whether the save succeeds or fails.
        doPostGrades(false, finishAfterSaving = true)
    }

    override fun areModificationsToSave(): Boolean {
        // True as soon as any discipline has a valid value; an empty form or one with no valid
        // values gives false.
        getAllDisciplinesInForm(form).forEach {
            if (it.hasValidValue()) {
                return true
            }
        }
        return false
    }

    private fun doPostGrades(
        inBackground: Boolean,
        finishAfterSaving: Boolean = false,
        forResult: Boolean = false
    ) {
        form?.let {
            gradeSimulatorService?.postMemberGrades(it, forResult,
                { result ->
                    if (forResult && !result?.title.isNullOrEmpty()) {
                        // A result whose title is null or empty is dropped, so a validate call
                        // that gets no title shows nothing.
                        result?.let { result ->
                            view?.displayResultsPage(formId = it.id, result = result)
                        }
                    } else if (!forResult) {
                        view?.displaySaveConfirmation()
                        if (finishAfterSaving) {
                            view?.closePage()
                        }
                    }
                },
                { error ->
                    if (!inBackground) {
                        view?.displayError(error)
                    } else {
                        Timber.w("Could not save member Grades")
                    }
                    // Closing also happens on failure so that quitting is not blocked by a failed
                    // save.
                    if (finishAfterSaving) {
                        view?.closePage()
                    }
                })

            // The event is tracked right after the request is started, so it is recorded whatever
            // the outcome.
            if (forResult) {
                appEventsService.trackAppEvent(appEventsService.createGetGradeSimulatorResults())
            } else {
                appEventsService.trackAppEvent(appEventsService.createSaveGradeSimulatorValues())
            }
        }
    }

}
