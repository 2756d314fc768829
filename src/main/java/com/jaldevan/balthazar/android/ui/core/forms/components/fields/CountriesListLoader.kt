/*
 * Loads country options into shared state from a suspend call, then marks loading as done.
 */
package com.jaldevan.balthazar.android.ui.core.forms.components.fields

import androidx.compose.runtime.MutableState
import com.jaldevan.balthazar.android.forms.model.FormFieldOption

private class CountriesListLoader(
    private val countriesList: MutableState<List<FormFieldOption>>,
    private val isListCountriesLoaded: MutableState<Boolean>
) {
    suspend fun load() {
        countriesList.value = getCountriesAsFormFieldOptions()
        // This is set last, so if the fetch throws, the flag stays false.
        isListCountriesLoaded.value = true
    }
}
