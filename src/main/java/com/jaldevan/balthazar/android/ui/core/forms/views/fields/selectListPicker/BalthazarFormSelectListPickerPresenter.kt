/*
 * Relays picker input to the attached view: the autocomplete flag chooses whether the edit text is
 * shown or hidden, option lists go to setItemList, and row selections are echoed back. Every call
 * uses view?., so nothing happens while no view is attached.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields.selectListPicker

import com.jaldevan.balthazar.android.forms.model.FormFieldOption
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter

class BalthazarFormSelectListPickerPresenter: BasePresenter<BalthazarFormSelectListPickerMvp.IView>(),
    BalthazarFormSelectListPickerMvp.IPresenter {

    private var isMultichoice: Boolean = false

    override fun setAutocomplete(autocomplete: Boolean) {
        if (autocomplete) {
            view?.displayAutocompleteEditText()
        }
        else {
            view?.hideAutocompleteEditText()
        }
    }

    override fun setOptionsToDisplay(optionsToDisplay: List<FormFieldOption>?, multichoice: Boolean) {
        view?.setItemList(optionsToDisplay)
        isMultichoice = multichoice
    }

    override fun onOptionSelected(optionSelected: FormFieldOption?, position: Int, selected: Boolean) {
        this.view?.onOptionSelected(optionSelected, position, selected)
    }
}
