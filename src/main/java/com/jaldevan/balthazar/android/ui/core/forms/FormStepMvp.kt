package com.jaldevan.balthazar.android.ui.core.forms

import androidx.core.util.Pair
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.forms.model.Form
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.FormStep
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

/**
 * A form shown one step at a time, then as a summary, then submitted as a whole.
 */
interface FormStepMvp {

    interface IFormStepView : Mvp.IView {
        /**
         * summaryInfo holds the steps answered so far, with their (label, value) rows.
         */
        fun displayFormStep(stepGroup: String?, stepName: String?, formStep: FormStep, fields: List<FormField>,
                            values: Map<String, FormFieldValue<*>>, isSingleSelect: Boolean,
                            mediaFiles: List<MediaWithFile>, summaryInfo: Map<FormStep, List<Pair<String, String>>>)
        fun skipFormStepLocked(onboardingStep: FormStep)
        fun displaySummary(summaryInfo: Map<FormStep, List<Pair<String, String>>>, isSchoolContactAccepted: Boolean)
        fun hideSummaryView(stepOrSchoolAcceptance: Boolean)
        fun submitEntireForm(formInfos: Form, stepValues: List<FormStepValues>, phoneFieldNumber: String?)
        fun displayValidateButton()
        fun hideValidateButton()
        fun notifyCurrentStep(step: Int)
        fun displayAsFirstStep()
        fun displayAsOtherSteps()
        fun getAnalyticsManager(): IAnalyticsManager
    }

    interface IFormStepPresenter : Mvp.IPresenter<IFormStepView> {
        fun onValidateStepButtonClicked(values: Map<String, FormFieldValue<*>>)
        fun onSingleChoiceSelectClicked(formField: FormField, fieldValue: FormFieldValue<*>)
        fun returnToStepFromSummary(formSteps: Set<FormStep>, step: FormStep)
        fun returnToPreviousStepAfterFetchError(formField: FormField)
        /** True when the presenter went back to an earlier step (or from the summary). */
        fun handleBackToPreviousStep(): Boolean
        fun setNeedPhoneValidation(needPhoneValidation: Boolean)
    }
}
