/*
 * Defines the contract between the sub-field dialog and its presenter: the view only displays the
 * title and option list, refreshes one changed row and closes itself, while the presenter receives
 * the form data, option toggles, validate and cancel, and reports whether anything is ticked.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields.subfield

import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.FormFieldOption
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface BalthazarFormSubFieldMvp {

    interface IView : Mvp.IView {
        fun setSubFieldTitle(title: String?)

        fun setOptionsList(optionList: MutableList<BalthazarFormSubFieldOptionItem>?)

        fun notifyItemChanged(itemChanged: BalthazarFormSubFieldOptionItem?)

        fun finishScreen()
    }

    interface IPresenter : Mvp.IPresenter<IView> {
        fun setFormInfos(formField: FormField?, formFieldValue: FormFieldValue<*>?, formFieldOption: FormFieldOption?)

        fun onSubFieldOptionsSelected(itemSelected: BalthazarFormSubFieldOptionItem?)

        fun hasSelectedItems(): Boolean

        fun onValidateButtonClicked()

        fun onCancel()
    }
}
