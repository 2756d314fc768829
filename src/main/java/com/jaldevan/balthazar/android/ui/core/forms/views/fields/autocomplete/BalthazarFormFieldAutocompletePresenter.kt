/*
 * Passes select-list picker calls straight to the attached view: the autocomplete flag chooses
 * whether the edit text is shown or hidden, only the option list is passed on to setItemList, and
 * row selections are echoed back to the view.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields.autocomplete

import com.jaldevan.balthazar.android.forms.model.FormFieldOption
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.selectListPicker.BalthazarFormSelectListPickerMvp
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter

class BalthazarFormFieldAutocompletePresenter: BasePresenter<BalthazarFormSelectListPickerMvp.IView>(),
    BalthazarFormSelectListPickerMvp.IPresenter {

    override fun setAutocomplete(autocomplete: Boolean) {
        if (autocomplete) {
            // An attached view is required here, because view!! throws when none is set.
            view!!.displayAutocompleteEditText()
        }
        else {
            view!!.hideAutocompleteEditText()
        }
    }

    override fun setOptionsToDisplay(optionsToDisplay: List<FormFieldOption>?, multichoice: Boolean) {
        view!!.setItemList(optionsToDisplay)
    }

    override fun onOptionSelected(optionSelected: FormFieldOption?, position: Int, selected: Boolean) {
        view!!.onOptionSelected(optionSelected, position, selected)
    }

}
