/*
 * Declares the view and presenter contracts for the select-list picker. The presenter receives
 * option lists, the autocomplete flag and row selections, and it answers through the view's
 * setItemList, edit-text show and hide methods, and onOptionSelected.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields.selectListPicker

import com.jaldevan.balthazar.android.forms.model.FormFieldOption
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface BalthazarFormSelectListPickerMvp {
    interface IView: Mvp.IView {
        fun setItemList(items: List<FormFieldOption>?)
        fun finishScreen()
        fun displayAutocompleteEditText()
        fun hideAutocompleteEditText()
        fun onOptionSelected(optionSelected: FormFieldOption?, position: Int, selected: Boolean)
    }

    interface IPresenter: Mvp.IPresenter<IView> {
        fun setOptionsToDisplay(optionsToDisplay: List<FormFieldOption>?, multichoice: Boolean)
        fun setAutocomplete(autocomplete: Boolean)
        fun onOptionSelected(optionSelected: FormFieldOption?, position: Int, selected: Boolean)
    }
}
