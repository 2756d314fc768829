/*
 * Builds the selectable items for one form field option's sub-field, tracks which are ticked and
 * publishes the choice on the default EventBus. setFormInfos must run first: it stores the field
 * and option, creates itemList and pushes the title and items to the view, and every later call
 * reads that list. Toggling only flips the item's flag and asks the view to refresh it.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields.subfield

import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.FormFieldOption
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.model.values.select.FormFieldValueSelect
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter

import org.greenrobot.eventbus.EventBus

class BalthazarFormSubFieldPresenter : BasePresenter<BalthazarFormSubFieldMvp.IView>(),
    BalthazarFormSubFieldMvp.IPresenter {

    private var itemList: MutableList<BalthazarFormSubFieldOptionItem>? = null

    private var formField: FormField? = null
    private var formFieldOption: FormFieldOption? = null

    override fun setFormInfos(formField: FormField?, formFieldValue: FormFieldValue<*>?, formFieldOption: FormFieldOption?) {
        this.formField = formField
        this.formFieldOption = formFieldOption

        val subField = formFieldOption?.subField
        // Without a sub-field the view is closed and itemList stays null, so hasSelectedItems
        // returns false.
        if (subField == null) {
            view?.finishScreen()
        } else {
            view?.setSubFieldTitle(subField.title)

            var currentValues: List<String?>? = null
            // Preselection comes only from a select value; other value types, or no stored values
            // for this option, leave nothing ticked. For example, stored ["a","c"] with options a,
            // b, c ticks a and c.
            if (formFieldValue is FormFieldValueSelect) {
                currentValues = formFieldValue.getSubFieldValuesForOption(formFieldOption?.value)
            }
            if (currentValues == null) {
                currentValues = ArrayList()
            }

            itemList = ArrayList()
            for (option in subField.options.orEmpty().filterNotNull()) {
                val item = BalthazarFormSubFieldOptionItem(option)
                item.isSelected = currentValues.contains(option.value)
                itemList?.add(item)
            }

            view?.setOptionsList(itemList)
        }
    }

    override fun onSubFieldOptionsSelected(itemSelected: BalthazarFormSubFieldOptionItem?) {
        val isItemSelected = itemSelected?.isSelected == true
        itemSelected?.isSelected = !isItemSelected
        view?.notifyItemChanged(itemSelected)
    }

    override fun hasSelectedItems(): Boolean {
        itemList?.let { itemList ->
            for (item in itemList) {
                if (item.isSelected) return true
            }
        }

        return false
    }

    override fun onValidateButtonClicked() {
        // Values are collected in list order, nulls are dropped before posting, and the view is
        // closed after the event.
        val selectedValues = ArrayList<String?>()
        itemList?.let { itemList ->

            for (item in itemList) {
                if (item.isSelected) {
                    selectedValues.add(item.subFieldOption?.value)
                }
            }
        }

        EventBus.getDefault().post(
            OnSubFieldSelectedEvent(
                formField,
                formFieldOption, selectedValues.filterNotNull()
            )
        )
        view?.finishScreen()
    }

    override fun onCancel() {
        // Posts an empty selection for this option but does not close the view; the dialog
        // dismisses itself after calling this.
        EventBus.getDefault().post(
            OnSubFieldSelectedEvent(
                formField,
                formFieldOption, ArrayList()
            )
        )
    }
}
