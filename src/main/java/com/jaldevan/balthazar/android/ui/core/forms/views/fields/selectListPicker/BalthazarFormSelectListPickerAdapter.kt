/*
 * Backs the picker's list: it keeps the displayed options, the selected ones and a max-reached
 * flag, and passes each row its selected state when the row is bound. Typed text goes through
 * ListFilter, which searches a private snapshot of all options and hands the matches back through
 * setItemList. refreshItemList replaces that snapshot, and getFilter builds one lazily from the
 * current items.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields.selectListPicker

import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable

import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.forms.model.FormFieldOption
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter

class BalthazarFormSelectListPickerAdapter(
    private val presenter: BalthazarFormSelectListPickerMvp.IPresenter?,
    private val autocompleteMinChar: Int,
    private val maxChoicesLimit: Int
): BaseListAdapter<BalthazarFormSelectListPickerViewHolder, FormFieldOption>(), Filterable {

    /**
     * Matched with contains and remove, so selection depends on FormFieldOption equality.
     */
    private var selectedOptions: MutableList<FormFieldOption>? = mutableListOf()
    private var maxReached: Boolean = false
    private var filter: ListFilter? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BalthazarFormSelectListPickerViewHolder =
        BalthazarFormSelectListPickerViewHolder.newInstance(parent.context,
            parent,
            presenter)

    override fun onBindViewHolder(holder: BalthazarFormSelectListPickerViewHolder, position: Int) {
        val item = getItemAt(position)
        // A null selection list counts every row as unselected.
        holder.update(position, item, selectedOptions?.contains(item) == true, maxReached, maxChoicesLimit)
    }

    fun refreshItemList(options: List<FormFieldOption>) {
        // The filter copies the full list, so later searches cover every option and not only the
        // currently narrowed items.
        filter = ListFilter(this, options)
        setItemList(options.toMutableList()) // give a copy of the list
    }

    override fun setItemList(itemList: List<FormFieldOption?>?) {
        val items = mutableListOf<FormFieldOption>()
        itemList?.let { items.addAll(it.filterNotNull()) }
        this.items = items
        notifyDataSetChanged()
    }

    fun setItemList(itemList: List<FormFieldOption>?, selected: FormFieldOption?) {
        setItemList(itemList?.toMutableList())
        // A null selected clears the selection, whereas the overload below keeps the old selection
        // instead.
        selectedOptions = selected?.let { mutableListOf(it) } ?: mutableListOf()
    }

    fun setItemList(itemList: List<FormFieldOption>?, selected: MutableList<FormFieldOption>?) {
        setItemList(itemList?.toMutableList())
        // Kept by reference, so onOptionSelected edits the caller's list too.
        selected?.let { selectedOptions = selected }
    }

    override fun getFilter(): Filter {
        // Built only when refreshItemList has not set one, then reused until refreshItemList
        // replaces it.
        if (filter == null) {
            var allItems = items
            if (allItems == null) {
                allItems = mutableListOf()
            }
            filter = ListFilter(this, allItems)
        }
        return filter!!
    }

    fun getResultsCount(): Int {
        return if (getFilter() != null) filter!!.resultsCount else 0
    }

    fun isNotEnoughCharactersForFiltering(): Boolean {
        return if (getFilter() != null) filter!!.notEnoughCharactersForFiltering else true
    }

    inner class ListFilter(adapter: BalthazarFormSelectListPickerAdapter, originalList: List<FormFieldOption>): Filter()  {

        var resultsCount: Int = 0
        private val adapter: BalthazarFormSelectListPickerAdapter
        var notEnoughCharactersForFiltering: Boolean = true
        private val originalList: MutableList<FormFieldOption>

        init {
            this.adapter = adapter
            this.originalList = ArrayList(originalList)
        }

        override fun performFiltering(constraintParam: CharSequence): FilterResults {
            var constraint = constraintParam
            val filteredList = mutableListOf<FormFieldOption>()
            val results = FilterResults()

            // With autocompleteMinChar 3, 'ab' gives true and 'abc' gives false; with 0, only
            // empty text gives true.
            notEnoughCharactersForFiltering = (autocompleteMinChar <= 0 && constraint.isEmpty()) || (autocompleteMinChar > 0 && constraint.length < autocompleteMinChar)

            // Empty text with no minimum lists every option; text shorter than the minimum is
            // blanked, which gives no results.
            if (constraint.isEmpty() && autocompleteMinChar <= 0) {
                filteredList.addAll(originalList)
            } else {
                if (autocompleteMinChar > 0 && constraint.length < autocompleteMinChar) {
                    constraint = ""
                }
                if (!TextUtils.isEmpty(constraint)) {
                    // Matches are ranked by the summed length of the query words found in the
                    // accent-free lowercase title, then by title.
                    filteredList.addAll(SelectListFilterUtils.filter(constraint.toString(), originalList.filterNotNull()))
                }
            }

            results.values = filteredList
            results.count = filteredList.size
            return results
        }

        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            // Read later through getResultsCount.
            resultsCount = results.count
            // Copied so the adapter's items never share the list built by the filtering pass.
            adapter.setItemList((results.values as List<FormFieldOption>).toMutableList())
        }
    }

    /**
     * Changes only the stored list, without redrawing; selecting twice adds a duplicate, and
     * deselecting removes one copy.
     */
    fun onOptionSelected(optionSelected: FormFieldOption, selected: Boolean) {
        if (selectedOptions == null) {
            selectedOptions = mutableListOf()
        }

        if (selected)
            selectedOptions?.add(optionSelected)
        else
            selectedOptions?.remove(optionSelected)
    }

    fun getSelectedOptions(): MutableList<FormFieldOption>? = selectedOptions

    /**
     * Redraws every row, so unselected ones turn grey and only show a toast when tapped.
     */
    fun disableOptionsMaxReached() {
        maxReached = true
        notifyDataSetChanged()
    }
    fun enableAll() {
        maxReached = false
        notifyDataSetChanged()
    }
}
