package com.jaldevan.balthazar.android.ui.core.forms.views

import androidx.lifecycle.MutableLiveData
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.ui.core.forms.FormFieldErrorState
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

@Deprecated("To be completely removed")
interface ProfilingFormMvp {

    /**
     * View side of the form contract; the presenter reports when overall form validity changes.
     */
    interface IFormView : Mvp.IView {
        fun notifyFormValidityChanged(isFormValid: Boolean)
        fun onSelectSingleChoiceSelected(formField: FormField, value: FormFieldValue<*>)
    }

    interface IFormPresenter : Mvp.IPresenter<IFormView> {

        /**
         * Values stay typed per field through FormFieldValue, so one callback serves every field
         * kind.
         */
        fun onFieldValueChanged(formField: FormField, newValue: FormFieldValue<*>)
        fun onFieldFocusChange(formField: FormField, hasFocus: Boolean)
        fun onFieldOptionSelected(formField: FormField, formFieldValue: FormFieldValue<*>, optionValueSelected: String)
        val formFieldValues: Map<FormField, FormFieldValue<*>>
        /**
         * Input values are keyed by field name, while formFieldValues is keyed by FormField.
         */
        fun setFormFieldList(formFieldList: List<FormField>, formFieldValues: Map<String, FormFieldValue<*>>)
        /**
         * The result is nullable, so callers must handle a name without a value.
         */
        fun getFormFieldValue(formFieldName: String): FormFieldValue<*>?
        val formFieldListForDisplay: MutableLiveData<List<FormField>>
        fun refreshFormValidity(forceNotify: Boolean)
        fun getFormFieldErrorState(formFieldName: String): FormFieldErrorState?
        fun isSingleSelectUniqueFieldDisplayed(): Boolean
    }
}
