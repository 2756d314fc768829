/*
 * Couples the profiling screen's view and presenter. The presenter shows loading, the form, submit
 * progress, errors and the next screen through IView. The view reports form validity, submission,
 * back presses, consent answers and summary clicks through IPresenter.
 */
package com.jaldevan.balthazar.android.ui.login.profiling

import androidx.core.util.Pair
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.forms.model.Form
import com.jaldevan.balthazar.android.forms.model.FormStep
import com.jaldevan.balthazar.android.ui.core.forms.FormStepValues
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.user.model.User

/**
 * The v5 profiling screen: loads the profiling form, lets the member fill it step by step
 * (FormStepMvp) and submits it.
 */
interface ProfilingMvp {

    interface IView : Mvp.IView {
        fun initializeForm(formInfos: Form?, mediaWithFiles: List<MediaWithFile>)
        fun setValidateButtonEnabled(validateButtonEnabled: Boolean)
        fun displayContentProgressBar()
        fun hideContentProgressBar()
        fun displayContentError(error: Error?)
        fun hideContentError()
        fun displaySubmitProgressBar()
        /**
         * The presenter passes true after a successful submit and false after a failed one.
         */
        fun hideSubmitProgressBar(animated: Boolean)
        fun displaySubmitError(error: Error?)
        fun launchMainScreen()
        fun launchWelcomeScreen()
        fun finishScreen()
        /**
         * Asks for school-contact consent; the presenter only calls it with false.
         */
        fun showRGPDDialog(isFromCollege: Boolean)
        fun setSchoolContactAccepted()
        fun displayLogoutWarningDialog()
    }

    interface IPresenter : Mvp.IPresenter<IView> {
        /**
         * loadData and the later steps read these three flags, so the view sets them before
         * calling loadData.
         */
        fun setIsForceRefreshingAllSteps(isForceRefreshingAllSteps: Boolean)
        fun setIsInEditMode(isInEditMode: Boolean)
        fun setIsFirstTime(isFirstTime: Boolean)
        fun loadData()
        fun onContentErrorRetryButtonClicked()
        fun onFormValidityChanged(valid: Boolean)
        fun onFormSubmitted(formInfos: Form, stepValues: List<FormStepValues>)
        /**
         * Returns true when the presenter handled the back press itself.
         */
        fun handleBack(): Boolean
        /**
         * Only changes with fromUserInputField true can open the consent dialog.
         */
        fun onSchoolContactAcceptanceChanged(isAccepted: Boolean?, fromUserInputField: Boolean)
        fun onSchoolContactAcceptedOnDialog()
        fun onSchoolContactRefusedOnDialog()
        fun getUserInfomation(): User?
        fun onSummaryUserFieldClicked(fieldKey: String)
        fun onSummaryMemberFieldClicked(formStep: FormStep, summaryField: Pair<String, String>)
        fun onConfirmLogoutWarningDialog()
        fun onCancelLogoutWarningDialog()
    }
}
