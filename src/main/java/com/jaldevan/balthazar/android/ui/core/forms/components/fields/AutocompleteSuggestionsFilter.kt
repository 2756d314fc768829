/*
 * Recomputes the shared filtered suggestions from searchText each time update is called; nothing
 * here observes searchText, so callers must call update after every change.
 */
package com.jaldevan.balthazar.android.ui.core.forms.components.fields

import androidx.compose.runtime.MutableState
import com.jaldevan.balthazar.android.forms.model.FormFieldOption
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.selectListPicker.SelectListFilterUtils

private class AutocompleteSuggestionsFilter(
    private val autocompleteMinCharacters: Int,
    private val allOptions: List<FormFieldOption>,
    private val searchText: MutableState<String>,
    private val filteredSuggestions: MutableState<List<FormFieldOption>>
) {
    fun update() {
        filteredSuggestions.value = if (searchText.value.isEmpty()) {
            // With an empty search, every option is shown only when no minimum length is required
            if (autocompleteMinCharacters < 1) {
                allOptions
            } else {
                listOf()
            }
        } else {
            // Any non-empty text is filtered, even text shorter than the minimum: with
            // autocompleteMinCharacters 3, the query "a" still goes to the filter.
            SelectListFilterUtils.filter(searchText.value, allOptions)
        }
    }
}
