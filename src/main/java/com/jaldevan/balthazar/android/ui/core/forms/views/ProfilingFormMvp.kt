/*
 * Defines the contract between a form screen and its presenter. The view reports field edits,
 * focus changes and option picks to the presenter. The presenter keeps the current value of each
 * field, decides which fields are shown, and drives the view back. It does this by adding and
 * removing field items, reporting form validity and setting per-field error states. The whole
 * contract is marked deprecated.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views

import androidx.lifecycle.MutableLiveData
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.FormFieldOption
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.ui.core.forms.FormFieldErrorState
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

@Deprecated("To be completely removed")
interface ProfilingFormMvp {

    interface IFormView : Mvp.IView {
        fun notifyFormValidityChanged(isFormValid: Boolean)
        /**
         * Called with the field and its current value when a single-choice selection is made.
         */
        fun onSelectSingleChoiceSelected(formField: FormField, value: FormFieldValue<*>)

        /**
         * A view-based form (BalthazarFormView) adds, inserts and removes one field view per
         * displayed field; a negative position appends.
         */
        fun addItem(formField: FormField, value: FormFieldValue<*>?, atPosition: Int = -1)
        /**
         * Like addItem, but also passes the option list a selection field offers, with the same
         * default position.
         */
        fun addSelectItem(formField: FormField, value: FormFieldValue<*>?, options: List<FormFieldOption>, atPosition: Int = -1)
        fun removeItem(position: Int)
        fun removeAllItems()
        fun displaySubfieldSelection(formField: FormField, value: FormFieldValue<*>, option: FormFieldOption)
        fun setFieldErrorState(formField: FormField, isInError: Boolean, errorMessage: String?)
    }

    interface IFormPresenter : Mvp.IPresenter<IFormView> {

        fun onFieldValueChanged(formField: FormField, newValue: FormFieldValue<*>)
        fun onFieldFocusChange(formField: FormField, hasFocus: Boolean)
        fun onFieldOptionSelected(formField: FormField, formFieldValue: FormFieldValue<*>, optionValueSelected: String)
        /**
         * Keyed by FormField, whereas setFormFieldList and getFormFieldValue work with field
         * names.
         */
        val formFieldValues: Map<FormField, FormFieldValue<*>>
        /**
         * Incoming values are keyed by field name, so an implementation has to match each name to
         * its FormField.
         */
        fun setFormFieldList(formFieldList: List<FormField>, formFieldValues: Map<String, FormFieldValue<*>>)
        fun getFormFieldValue(formFieldName: String): FormFieldValue<*>?
        val formFieldListForDisplay: MutableLiveData<List<FormField>>
        fun refreshFormValidity(forceNotify: Boolean)
        fun getFormFieldErrorState(formFieldName: String): FormFieldErrorState?
        fun isSingleSelectUniqueFieldDisplayed(): Boolean
    }
}
