/*
 * Sets the contract between a stepped form screen and its presenter. The presenter pushes steps,
 * the summary and the final submission to the view. The view reports validations, single-choice
 * picks, returns from the summary and back presses to the presenter.
 */
package com.jaldevan.balthazar.android.ui.core.forms;

import androidx.core.util.Pair;

import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager;
import com.jaldevan.balthazar.android.content.model.MediaWithFile;
import com.jaldevan.balthazar.android.forms.model.Form;
import com.jaldevan.balthazar.android.forms.model.FormField;
import com.jaldevan.balthazar.android.forms.model.FormStep;
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A form shown one step at a time, then as a summary, then submitted as a whole.
 */
public interface FormStepMvp {

    interface IFormStepView extends Mvp.IView {

        /**
         * summaryInfo holds the steps answered so far, with their (label, value) rows.
         */
        void displayFormStep(String stepGroup, String stepName, FormStep formStep, List<FormField> fields,
                             Map<String, FormFieldValue> values, boolean isSingleSelect,
                             List<MediaWithFile> mediaFiles, Map<FormStep, List<Pair<String, String>>> summaryInfo);

        void skipFormStepLocked(FormStep onboardingStep);

        /**
         * FormStepPresenter passes true only when the stored schoolContactAcceptance answer is
         * Boolean true or BooleanThreeState.TRUE.
         */
        void displaySummary(Map<FormStep, List<Pair<String, String>>> summaryInfo, boolean isSchoolContactAccepted);

        void hideSummaryView(boolean stepOrSchoolAcceptance);

        /**
         * From FormStepPresenter, stepValues come in the order the steps were first answered, and
         * phoneFieldNumber is null unless phone validation was turned on.
         */
        void submitEntireForm(Form formInfos, List<FormStepValues> stepValues, String phoneFieldNumber);

        void displayValidateButton();

        void hideValidateButton();

        /**
         * step is a zero-based index into the form's step list.
         */
        void notifyCurrentStep(int step);

        void displayAsFirstStep();

        void displayAsOtherSteps();

        IAnalyticsManager getAnalyticsManager();
    }

    interface IFormStepPresenter extends Mvp.IPresenter<IFormStepView> {

        /**
         * FormStepPresenter stores these values, keyed by field name, in place of the current
         * step's earlier answers; while the summary is shown, it submits the form instead.
         */
        void onValidateStepButtonClicked(Map<String, ? extends FormFieldValue> values);

        void onSingleChoiceSelectClicked(FormField formField, FormFieldValue fieldValue);

        void returnToStepFromSummary(Set<FormStep> formSteps, FormStep step);

        void returnToPreviousStepAfterFetchError(FormField formField);

        /**
         * True when the presenter went back to an earlier step (or from the summary).
         */
        boolean handleBackToPreviousStep();

        void setNeedPhoneValidation(boolean needPhoneValidation);
    }
}
