/*
 * Shows a form field's chosen option as a read-only text view and, when that view is tapped, opens
 * a bottom sheet where the user picks one option. The field's incoming value is mapped to an
 * option and held in local state. Each pick is turned back into a string value and reported
 * through onFormFieldValueChanged. AutocompleteBottomSheet owns the search text and the filtered
 * list. It only calls back on a row tap or on dismissal, and the caller closes the sheet by
 * clearing its open flag.
 */
package com.jaldevan.balthazar.android.ui.core.forms.components.fields

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.FormFieldOption
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueListString
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueString
import com.jaldevan.balthazar.android.ui.core.compose.components.CardBox
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadBottomSheet
import com.jaldevan.balthazar.android.ui.core.compose.components.SimpleTextField
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.jaldevan.R

/**
 * Options are matched to values by their value property and shown to the user by their title.
 */
@Composable
fun FormFieldAutocompleteListView(
    formField: FormField,
    options: List<FormFieldOption>,
    memberValue: FormFieldValue<*>?,
    onFormFieldValueChanged: (formFieldValue: FormFieldValue<*>?) -> Unit
) {

    // Keyed on formField, so a new field resets the selection, but a new memberValue for the same
    // field does not re-derive it while this stays composed.
    val selectedOption = remember(formField) {
        mutableStateOf(getSelectedOptionFromFieldValue(memberValue, options))
    }
    // The sheet starts closed and closes again whenever formField changes.
    val isBottomSheetOpen = remember(formField) { mutableStateOf(false) }

    // The trailing lambda is the tap handler. The shown value is null until an option is selected.
    ReadOnlyFormFieldTextView(
        label = formField.label,
        value = selectedOption.value?.title,
        isRequired = formField.required
    ) {
        isBottomSheetOpen.value = true
    }
    if (isBottomSheetOpen.value) {
        // With a minimum of 0 characters, an empty search matches every option, so the full list
        // shows at once. The search box appears only when formField.autocomplete is true.
        AutocompleteBottomSheet(
            title = formField.label,
            searchPlaceholder = formField.placeholder,
            autocompleteMinCharacters = 0,
            showAutocompleteTextField = formField.autocomplete,
            allOptions = options,
            onSuggestionSelected = {
                isBottomSheetOpen.value = false
                selectedOption.value = it
                onFormFieldValueChanged(toFormFieldValue(selectedOption.value))
            },
            onDismissRequest = {
                isBottomSheetOpen.value = false
                //Update selected option if nothing has been selected and an option is marked as empty
                if (selectedOption.value == null && !formField.emptyValue.isNullOrBlank()) {
                    // On dismissal with nothing selected, the option whose value equals emptyValue
                    // becomes the selection. For example, emptyValue "none" picks the option with
                    // value "none" and reports it. If no option matches, the selection stays null
                    // and nothing is reported.
                    options.firstOrNull { formField.emptyValue == it.value }?.let {
                        selectedOption.value = it
                        onFormFieldValueChanged(toFormFieldValue(selectedOption.value))
                    }
                }
            }
        )
    }
}

/**
 * A list value is matched by its first non-null element and a plain string value by equality. Any
 * other value type, or null, yields no selection.
 */
private fun getSelectedOptionFromFieldValue(
    fieldValue: FormFieldValue<*>?,
    availableOptions: List<FormFieldOption>
): FormFieldOption? {
    return if (fieldValue is FormFieldValueListString) {
        availableOptions.firstOrNull { it.value == fieldValue.value?.firstOrNull { value -> value != null } }
    } else if (fieldValue is FormFieldValueString) {
        availableOptions.firstOrNull { fieldValue.value == it.value }
    } else {
        null
    }
}

/**
 * An option with a null or blank value is reported as null, so picking it clears the field instead
 * of storing an empty string.
 */
private fun toFormFieldValue(selectedOption: FormFieldOption?): FormFieldValueString? {
    return if (selectedOption?.value.isNullOrBlank()) {
        null
    } else {
        FormFieldValueString(selectedOption?.value)
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AutocompleteBottomSheet(
    title: String?,
    searchPlaceholder: String?,
    autocompleteMinCharacters: Int,
    showAutocompleteTextField: Boolean = true,
    allOptions: List<FormFieldOption>,
    onSuggestionSelected: (FormFieldOption) -> Unit,
    onDismissRequest: () -> Unit
) {
    // The sheet's column is sized to 80% of the screen height, computed once; an 800dp-tall screen
    // gives a 640dp column.
    val configuration = LocalConfiguration.current
    val maxHeight = remember { configuration.screenHeightDp.dp * 0.8f }
    // Search text and the filtered list live only while the sheet is composed, so each reopening
    // starts with an empty search. A changed allOptions is only picked up when the search text
    // next changes.
    val searchText = remember { mutableStateOf("") }
    val displayedOptions = remember { mutableStateOf(allOptions) }
    // Skipping the partially expanded state makes the sheet open straight to full height.
    val autocompleteSheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true
    )
    NomadBottomSheet(
        sheetState = autocompleteSheetState,
        onDismissRequest = onDismissRequest,
        content = {
            // Refresh the displayed options whenever the search text changes
            LaunchedEffect(searchText.value) {
                // Text shorter than the minimum shows nothing, which the empty branch below turns
                // into a start prompt; with a minimum of 3, "ab" gives an empty list. Otherwise
                // titles are matched case-insensitively by substring, and a null title counts as
                // "" so it only matches an empty search.
                displayedOptions.value = if (searchText.value.length < autocompleteMinCharacters) {
                    emptyList()
                } else {
                    allOptions.filter { it.title.orEmpty().contains(searchText.value, ignoreCase = true) }
                }
            }
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(maxHeight)
                    .padding(horizontal = 30.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // No title row is drawn when title is null.
                title?.let {
                    Text(
                        modifier = Modifier
                            .padding(top = 24.dp, bottom = 16.dp),
                        text = it,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                }

                if (showAutocompleteTextField) {
                    CardBox(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                top = 24.dp,
                                bottom = 30.dp
                            )
                            .defaultMinSize(minHeight = 46.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        SimpleTextField(
                            value = searchText.value,
                            onValueChange = { newText ->
                                searchText.value = newText
                            },
                            placeholderText = searchPlaceholder ?: stringResource(R.string.common_search),
                            modifier = Modifier.fillMaxWidth(),
                            trailingIcon = {
                                if (searchText.value.isNotBlank()) {
                                    // Clearing the text restarts the filtering effect above, which
                                    // restores the full list when the minimum is 0.
                                    IconButton(
                                        onClick = {
                                            searchText.value = ""
                                        },
                                        content = {
                                            Icon(
                                                imageVector = Icons.Default.Clear,
                                                contentDescription = null
                                            )
                                        }
                                    )
                                } else {
                                    // The theme colour is read here because the drawBehind lambda
                                    // runs in a draw scope, not in composition. The circle uses a
                                    // 20dp radius around the centre of this 20dp button, and the
                                    // button's click does nothing.
                                    val alternateColor = AppTheme.alternateColor
                                    IconButton(
                                        onClick = {},
                                        modifier = Modifier
                                            .size(20.dp)
                                            .drawBehind {
                                                drawCircle(alternateColor, 20.dp.toPx())
                                            },
                                        content = {
                                            Icon(
                                                imageVector = Icons.Default.Search,
                                                contentDescription = null
                                            )
                                        }
                                    )
                                }
                            }
                        )
                    }
                }

                // This card holds either the option rows or a single message when the filtered
                // list is empty.
                CardBox(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 20.dp, bottom = 40.dp)
                ) {
                    if (displayedOptions.value.isEmpty()) {
                        // When the search is empty and a minimum applies, a start prompt followed
                        // by " : " and the placeholder is shown. Every other empty case, including
                        // an empty allOptions with a minimum of 0, shows the no-result text.
                        val noResultText = if (searchText.value.isEmpty() && autocompleteMinCharacters > 0) {
                            stringResource(com.jaldevan.balthazar.android.ui.core.R.string.profilingScreen_list_autocomplete_start_text) + " : " + (searchPlaceholder ?: "")
                        } else {
                            stringResource(com.jaldevan.balthazar.android.ui.core.R.string.profilingScreen_list_autocomplete_noresult_text)
                        }
                        Text(
                            modifier = Modifier
                                .defaultMinSize(minHeight = 60.dp)
                                .padding(horizontal = paddingLarge, vertical = 40.dp),
                            text = noResultText,
                            fontSize = 16.sp,
                            textAlign = TextAlign.Center
                        )
                    } else {
                        // Tapping a row only reports the option. Closing the sheet is left to the
                        // onSuggestionSelected handler.
                        LazyColumn {
                            itemsIndexed(displayedOptions.value) { index, option ->
                                Text(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .clickable { onSuggestionSelected(option) }
                                        .padding(16.dp),
                                    text = option.title.orEmpty()
                                )
                                // Dividers go between rows but not after the last one; three
                                // options get dividers after indexes 0 and 1 only.
                                if (index < displayedOptions.value.lastIndex) {
                                    HorizontalDivider()
                                }
                            }
                        }
                    }
                }
            }
        }
    )
}
