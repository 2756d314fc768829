/*
 * Renders a form field's options as selectable cards, tags or rows, and turns each tap into a new
 * single- or multiple-select value sent through onFormFieldValueChanged. FormFieldSelectListView
 * seeds its selection from memberValue and picks a layout from the field template. Every option
 * tap goes to onOptionClicked, which either toggles the selection or marks the option as awaiting
 * its sub-options. A pending option opens BottomSheetFormFieldOptionSubFields. Choices confirmed
 * there are stored per option before the option itself is selected. toFormFieldValue rebuilds the
 * outgoing value from the selected set and the sub-option map each time either changes.
 */
package com.jaldevan.balthazar.android.ui.core.forms.components.fields

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.runtime.toMutableStateMap
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.FormFieldOption
import com.jaldevan.balthazar.android.forms.model.FormFieldTemplate
import com.jaldevan.balthazar.android.forms.model.FormSubFieldOption
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueListString
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueString
import com.jaldevan.balthazar.android.forms.model.values.select.FormFieldValueMultipleSelect
import com.jaldevan.balthazar.android.forms.model.values.select.FormFieldValueSingleSelect
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.compose.components.AutoSizeText
import com.jaldevan.balthazar.android.ui.core.compose.components.AlternateColorButton
import com.jaldevan.balthazar.android.ui.core.compose.components.CardBox
import com.jaldevan.balthazar.android.ui.core.compose.components.CardRow
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImageByUrl
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadBottomSheet
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.IndicatorSelectedColor
import com.jaldevan.balthazar.android.ui.core.compose.theme.SelectableColorWhite
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorTextDefault
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium

/**
 * Background of selected cards in FormFieldOptionView, and background of unselected tags in
 * FormFieldOptionTagView, where selected tags use AppTheme.alternateColor instead.
 */
private val SELECTED_STATE_COLOR = Color(0xFFE2DEFF)

/**
 * Holds the selection as local state and reports every change upward. The caller's value is read
 * only when the state is first created, as described below.
 */
@Composable
fun FormFieldSelectListView(
    formField: FormField,
    options: List<FormFieldOption>,
    memberValue: FormFieldValue<*>?,
    onFormFieldValueChanged: (FormFieldValue<*>?) -> Unit,
) {
    // Keyed on formField only, so memberValue seeds the selection once per field. Later changes to
    // memberValue alone do not reset what the user picked.
    val selectedOptions = remember(formField) { mutableStateOf(getSelectedOptionsFromFieldValue(memberValue)) }
    // Chosen sub-option values, keyed by the parent option's value. The map is a SnapshotStateMap,
    // so writes such as the one in the sheet callback are observed without replacing the outer
    // state.
    val selectedSubFieldsByOption = remember(formField) {
        mutableStateOf(getSelectedSubFieldOptionsFromFieldValue(memberValue).toList().toMutableStateMap())
    }
    // The first validation with a positive max sets the cap, and 0 means no cap. For example,
    // validations with max 0 and then 3 give 3.
    val maxSelection = remember(formField) { formField.validationList?.firstOrNull { it.max > 0 }?.max ?: 0 }
    val optionWithSubField = remember(formField) { mutableStateOf<FormFieldOption?>(null) }
    // True for single-select, when there is no cap, or while fewer than the cap are picked. With a
    // cap of 3 and 3 picked, it is false, which dims and disables the unselected cards. Selected
    // cards stay clickable so they can be removed.
    val canSelectMore = !formField.multiple || maxSelection < 1 || selectedOptions.value.size < maxSelection

    // Each template branch differs only in layout and sizes. All of them pass the same selection
    // flags and click handling to the option views.
    if(formField.template == FormFieldTemplate.GRID) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Lays options out two per row. Five options give rows of 2, 2 and 1.
            // IntrinsicSize.Max, together with fillMaxHeight on each card, makes both cards in a
            // row as tall as the taller one.
            options.chunked(2).forEach { chunkedOptions ->
                Row(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .height(IntrinsicSize.Max)
                            .padding(horizontal = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    chunkedOptions.forEach { option ->
                        FormFieldOptionView(
                            modifier = Modifier
                                .weight(1f)
                                .defaultMinSize(minHeight = 108.dp)
                                .fillMaxHeight(),
                            template = formField.template,
                            option = option,
                            isSelected = (selectedOptions.value.contains(option.value)),
                            isEnabled = canSelectMore,
                            onClicked = {
                                onOptionClicked(formField, option, selectedOptions, selectedSubFieldsByOption, { optionWithSubField.value = option }, onFormFieldValueChanged)
                            }
                        )
                    }
                    // Fills the empty half of an incomplete row
                    if(chunkedOptions.size == 1) {
                        // An empty weighted placeholder keeps a lone last option at half width
                        // instead of stretching across the row.
                        Row(modifier = Modifier.weight(1f), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {

                        }
                    }
                }
                // Spacing between two full rows
                if(chunkedOptions.size == 2) {
                    // An empty row whose 8dp top and bottom padding gives a 16dp gap. In the 2, 2,
                    // 1 example it follows the first two rows only, so no gap is added after a
                    // final half row.
                    Row(modifier = Modifier.padding(vertical = 8.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {

                    }
                }
            }
        }
    } else if(formField.template == FormFieldTemplate.HORIZONTAL) {
        // All options share one row with equal weights and do not wrap, so each gets an equal
        // share of the width minus the 11dp gaps.
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Max),
            horizontalArrangement = Arrangement.spacedBy(11.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.Top
        ) {
            options.forEach { option ->
                FormFieldOptionView(
                    modifier = Modifier
                        .weight(1f)
                        .defaultMinSize(minHeight = 95.dp)
                        .fillMaxHeight(),
                    template = formField.template,
                    option = option,
                    isSelected = (selectedOptions.value.contains(option.value)),
                    isEnabled = canSelectMore,
                    onClicked = {
                        onOptionClicked(formField, option, selectedOptions, selectedSubFieldsByOption, { optionWithSubField.value = option }, onFormFieldValueChanged)
                    }
                )
            }
        }
    } else if(formField.template == FormFieldTemplate.TAG) {
        // Tags wrap onto new lines as space runs out, with 8dp between tags and 24dp between
        // lines.
        FlowRow(
            modifier = Modifier,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(24.dp, Alignment.CenterVertically)
        ) {
            options.forEach { option ->
                FormFieldOptionTagView(
                    modifier = Modifier,
                    option = option,
                    isSelected = (selectedOptions.value.contains(option.value)),
                    isEnabled = canSelectMore,
                    onClicked = {
                        onOptionClicked(formField, option, selectedOptions, selectedSubFieldsByOption, { optionWithSubField.value = option }, onFormFieldValueChanged)
                    }
                )
            }
        }
    } else {
        // Any other template, including null, lists the options vertically as full-width rows.
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            options.forEach { option ->
                FormFieldOptionView(
                    modifier = Modifier
                        .fillMaxWidth()
                        .defaultMinSize(minHeight = 72.dp)
                        .padding(vertical = 8.dp),
                    template = formField.template,
                    option = option,
                    isSelected = (selectedOptions.value.contains(option.value)),
                    isEnabled = canSelectMore,
                    onClicked = {
                        onOptionClicked(formField, option, selectedOptions, selectedSubFieldsByOption, { optionWithSubField.value = option }, onFormFieldValueChanged)
                    }
                )
            }
        }
    }

    // SubField
    optionWithSubField.value?.let { option ->
        BottomSheetFormFieldOptionSubFields(
            formFieldOption = option,
            selectedSubFieldsForOption = selectedSubFieldsByOption.value[option.value],
            onSubFieldOptionsSelected = {
                if(it.isNotEmpty()) {
                    // Options without a value are stored under the null key.
                    selectedSubFieldsByOption.value[option.value] = it.toList().filterNotNull()
                    // Same selection rule as in onOptionClicked: multiple-select adds the option,
                    // single-select replaces the whole set with it. This only runs once at least
                    // one sub-option was confirmed, so an empty result closes the sheet and leaves
                    // the option unselected.
                    selectedOptions.value = if(formField.multiple) selectedOptions.value.plus(option.value) else setOf(option.value)
                    // toMap copies the state map, so the emitted value does not change when the
                    // map is later edited.
                    onFormFieldValueChanged(toFormFieldValue(formField, selectedOptions.value, selectedSubFieldsByOption.value.toMap()))
                }
                optionWithSubField.value = null
            },
            onDismissed = {
                optionWithSubField.value = null
            }
        )
    }
}

/**
 * Handles a tap on an option. A selected option is removed when it has sub-options or the field is
 * multiple-select. An option with sub-options is not selected here: it only opens the sheet, and
 * selection happens when the sheet returns choices. In single-select without sub-options, tapping
 * the selected option keeps it selected and still sends the value again.
 */
private fun onOptionClicked(
    formField: FormField,
    option: FormFieldOption,
    selectedOptions: MutableState<Set<String?>>,
    selectedSubFieldsByOption: MutableState<SnapshotStateMap<String?, List<String>?>>,
    onFormFieldOptionWithSubFieldClicked: () -> Unit,
    onFormFieldValueChanged: (FormFieldValue<*>?) -> Unit,
) {
    // Unselect if we can
    if(selectedOptions.value.contains(option.value) && (option.subField?.options?.isNotEmpty() == true || formField.multiple)) {
        // Sub-options stored for the removed option stay in the map.
        selectedOptions.value -= option.value
        onFormFieldValueChanged(toFormFieldValue(formField, selectedOptions.value, selectedSubFieldsByOption.value.toMap()))
        return
    }
    // Select
    if(option.subField?.options?.isNotEmpty() == true) {
        // Only flags the option for the bottom sheet, so the value emitted below still holds the
        // previous selection.
        onFormFieldOptionWithSubFieldClicked()
    } else {
        // In single-select, setOf drops any earlier choice. For example, {"a"} becomes {"b"} after
        // tapping b.
        selectedOptions.value = if(formField.multiple) selectedOptions.value.plus(option.value) else setOf(option.value)
    }
    // Sent after every tap that does not unselect, including the tap that only opens the sheet.
    onFormFieldValueChanged(toFormFieldValue(formField, selectedOptions.value, selectedSubFieldsByOption.value.toMap()))
}

/**
 * Draws one option as a centered card for GRID and HORIZONTAL, and as a horizontal row for every
 * other template.
 */
@Composable
fun FormFieldOptionView(
    modifier: Modifier,
    template: FormFieldTemplate?,
    option: FormFieldOption,
    isSelected : Boolean,
    isEnabled: Boolean,
    onClicked: () -> Unit
) {
    // An option that is neither enabled nor selected is drawn at this opacity and gets no click
    // handler, because takeIf returns null.
    val alpha = 0.3f
    if (template == FormFieldTemplate.GRID || template == FormFieldTemplate.HORIZONTAL) {
        // A selected card drops its border and takes the fixed selected background. An unselected
        // card has a transparent background and the theme border.
        CardView(
            modifier = modifier.alpha(if (isEnabled || isSelected) 1f else alpha),
            onClick = onClicked.takeIf { isEnabled || isSelected },
            cardBackgroundColor = if (isSelected) SELECTED_STATE_COLOR else Color.Transparent,
            border = if (isSelected) null else AppTheme.cardBorder,
            contentVerticalArrangement = Arrangement.Center,
            contentHorizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Media
            if (!option.iconMediaUrl.isNullOrEmpty()) {
                // Icon block with 4dp above and 10dp below, shown only when the option has a
                // non-empty media URL.
                Spacer(modifier = Modifier.size(4.dp))
                // Tinted with the theme's alternate color unless the option sets
                // iconDoNotForceColorization to true.
                MediaImageByUrl(
                    modifier = Modifier.heightIn(max = 40.dp),
                    mediaUrl = option.iconMediaUrl,
                    composeColorTint = if (option.iconDoNotForceColorization == true) null else AppTheme.alternateColor
                )
                Spacer(modifier = Modifier.size(10.dp))
            }

            // Title
            AutoSizeText(
                text = option.title.orEmpty(),
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(bottom = if(template == FormFieldTemplate.GRID) 22.dp else 0.dp),
                color = if (isSelected && isSystemInDarkTheme()) colorTextDefault else Color.Unspecified,
                textAlign = TextAlign.Center,
                fontWeight = FontWeight.W400,
                fontSize = 14.sp,
                maxLines = if(template == FormFieldTemplate.HORIZONTAL) 2 else 5
            )
        }
    } else {
        // The row layout applies the same enabled, selected and disabled rules as the card branch.
        CardRow(
            modifier = modifier.defaultMinSize(minHeight = 72.dp).alpha(if (isEnabled || isSelected) 1f else alpha),
            onClick = onClicked.takeIf { (isEnabled || isSelected) },
            cardBackgroundColor = if (isSelected) SELECTED_STATE_COLOR else Color.Transparent,
            border = if (isSelected) null else AppTheme.cardBorder,
            contentVerticalAlignment = Alignment.CenterVertically
        ) {
            // Media
            if (!option.iconMediaUrl.isNullOrEmpty()) {
                // Fixed 37dp icon width, so titles of options that have icons start at the same x
                // position.
                MediaImageByUrl(
                    modifier = Modifier.width(37.dp).heightIn(max = 40.dp),
                    mediaUrl = option.iconMediaUrl,
                    composeColorTint = if (option.iconDoNotForceColorization == true) null else AppTheme.alternateColor
                )
                Spacer(modifier = Modifier.size(20.dp))
            }

            // Title
            Text(
                text = option.title.orEmpty(),
                modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
                color = if (isSelected && isSystemInDarkTheme()) colorTextDefault else Color.Unspecified,
                textAlign = if(option.iconMediaUrl.isNullOrBlank()) TextAlign.Center else TextAlign.Start,
                fontWeight = FontWeight.W400,
                fontSize = 16.sp,
            )
        }
    }
}

/**
 * Pill-shaped tag used by the TAG template. Unlike the cards, both its opacity and its
 * clickability depend only on isEnabled, so at the selection cap selected tags are dimmed and
 * locked too.
 */
@Composable
private fun FormFieldOptionTagView(
    modifier: Modifier,
    option: FormFieldOption,
    isSelected : Boolean,
    isEnabled: Boolean,
    onClicked: () -> Unit
) {
    // The alpha modifier comes after background, so it fades the text but not the pill. With the
    // 30dp minimum height, the 15dp corner radius gives fully rounded ends.
    Row(
        modifier =
            modifier
                .defaultMinSize(minWidth = 80.dp, minHeight = 30.dp)
                .background(
                    color = if(isSelected) AppTheme.alternateColor else SELECTED_STATE_COLOR,
                    shape = RoundedCornerShape(15.dp)
                )
                .alpha(if (isEnabled) 1f else 0.3f)
                .let { if(isEnabled) it.clickable(onClick = onClicked) else it },
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Spacers of 12dp on each side act as horizontal padding around the title.
        Spacer(modifier = Modifier.size(12.dp))
        AutoSizeText(
            modifier = Modifier.padding(vertical = 5.dp),
            text = option.title.orEmpty(),
            textAlign = TextAlign.Center,
            fontWeight = FontWeight.W400,
            fontSize = 14.sp,
            color = if(isSelected) Color.White else Color.Unspecified
        )
        Spacer(modifier = Modifier.size(12.dp))
    }
}

/**
 * Reads the chosen option values out of any supported value type. Null values and null list
 * entries are dropped, and any other type gives an empty set. For example, a list of "a", null and
 * "a" gives {"a"}.
 */
private fun getSelectedOptionsFromFieldValue(memberValue: FormFieldValue<*>?): Set<String?> {
    return when(memberValue) {
        is FormFieldValueString -> memberValue.value?.let { setOf(it) }.orEmpty()
        is FormFieldValueSingleSelect -> memberValue.value?.let { setOf(it) }.orEmpty()
        is FormFieldValueMultipleSelect -> memberValue.value?.filterNotNull()?.toSet().orEmpty()
        is FormFieldValueListString -> memberValue.value?.filterNotNull()?.toSet().orEmpty()
        else -> setOf()
    }
}

/**
 * Rebuilds the map from option value to chosen sub-option values. For single-select, the one entry
 * can have a null key or a null list. For multiple-select, every selected option gets an entry.
 * For example, values a and b with sub-values {a: [x]} give {a: [x], b: null}. HashMap allows a
 * null key.
 */
private fun getSelectedSubFieldOptionsFromFieldValue(memberValue: FormFieldValue<*>?): Map<String?, List<String>?> {
    return when(memberValue) {
        is FormFieldValueSingleSelect -> mapOf<String?, List<String>?>(memberValue.value to memberValue.subFieldValues)
        is FormFieldValueMultipleSelect ->  HashMap<String?, List<String>?>(memberValue.value?.associateWith { memberValue.subFieldValues?.get(it) }.orEmpty())
        else -> mapOf()
    }
}

/**
 * Builds the outgoing value from the current state.
 */
private fun toFormFieldValue(
    formField: FormField,
    selectedOptions: Set<String?>,
    selectedSubFields: Map<String?, List<String>?>
): FormFieldValue<*> {
    return if(formField.multiple) {
        // For multiple-select, null option values are dropped. Map entries with a null key or a
        // null list are also dropped. Entries are not filtered by the current selection.
        FormFieldValueMultipleSelect(selectedOptions.filterNotNull(), selectedSubFields.mapNotNull { (key, values) -> if (key != null && values != null) key to values else null }.toMap())
    } else {
        // firstOrNull picks the first element in set order. With an empty set, the option is null
        // and the sub-options are whatever is stored under the null key.
        val option = selectedOptions.firstOrNull()
        FormFieldValueSingleSelect(option, selectedSubFields[option])
    }
}

/**
 * Sheet for picking an option's sub-options. In single mode a tap confirms at once. In multiple
 * mode the user toggles checkboxes and then presses the validate button. Either way the result
 * goes to onSubFieldOptionsSelected, and dismissing the sheet calls onDismissed without sending
 * any result.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BottomSheetFormFieldOptionSubFields(
    formFieldOption: FormFieldOption,
    selectedSubFieldsForOption: List<String>?,
    onSubFieldOptionsSelected: (Set<String?>) -> Unit,
    onDismissed: () -> Unit
) {
    // Toggles one sub-option value in or out of the pending set. It does not notify the caller.
    fun onCheckedChanged(selectedValues: MutableState<Set<String?>>, option: FormSubFieldOption) {
        selectedValues.value =
            if (selectedValues.value.contains(option.value)) {
                selectedValues.value.minus(option.value)
            } else {
                selectedValues.value.plus(option.value)
            }
    }

    // Replaces the pending set with the tapped value and reports it straight away, so the parent
    // stores it and closes the sheet.
    fun onSingleSubOptionSelected(selectedValues: MutableState<Set<String?>>, onSubFieldOptionsSelected: (Set<String?>) -> Unit, option: FormSubFieldOption) {
        selectedValues.value = setOf(option.value)
        onSubFieldOptionsSelected(selectedValues.value)
    }

    // Not keyed. The parent removes the sheet from composition on close, so each reopening starts
    // again from the values stored for that option.
    val selectedValues = remember { mutableStateOf<Set<String?>>(selectedSubFieldsForOption?.toSet() ?: setOf()) }
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val screenHeight = LocalConfiguration.current.screenHeightDp.dp
    // Taken once per sheet, so a later configuration change does not resize it. For example, a
    // 800dp-tall screen gives a 640dp sheet.
    val height = remember { screenHeight * 0.8f }

    NomadBottomSheet(
        onDismissRequest = onDismissed,
        sheetState = sheetState,
    ) {
        // Only the sub-field's own multiple flag chooses checkbox mode. The parent field's flag
        // does not matter here.
        val allowsMultiAnswer = formFieldOption.subField?.multiple == true
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(height = height)
                .padding(horizontal = 30.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Weight with fill makes the content take all height left over, keeping the validate
            // button and bottom spacer pinned to the bottom of the sheet.
            Column(
                modifier = Modifier.fillMaxWidth().weight(1f, true),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Title
                formFieldOption.subField?.title?.let {
                    // The localized multiple-choice string is removed from the title, because it
                    // is shown on its own line below when it applies.
                    Text(
                        modifier = Modifier.padding(top = 24.dp, bottom = paddingMedium),
                        text = it.replace(stringResource(R.string.profilingScreen_list_multipleChoiceAvailable), ""),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                }

                if (allowsMultiAnswer) {
                    Text(
                        text = stringResource(R.string.profilingScreen_list_multipleChoiceAvailable),
                        fontSize = 16.sp,
                        textAlign = TextAlign.Center
                    )
                }

                // Sub options
                val subFieldOptions = formFieldOption.subField?.options?.filterNotNull().orEmpty()
                // Top and bottom padding of 45dp and 32dp separate the list from the header and
                // from the button.
                CardBox(
                    modifier = Modifier.fillMaxWidth().padding(top = 45.dp, bottom = 32.dp)
                ) {
                    // contentType separates items with and without a value, so the lazy list
                    // reuses each layout only for items of the same kind.
                    LazyColumn(
                        content = {
                            itemsIndexed(
                                items = subFieldOptions,
                                contentType = { _, subFieldOption -> (if (subFieldOption.value.isNullOrEmpty()) "number-option" else "text-option") },
                                itemContent = { _, subFieldOption ->
                                    val checkedState = selectedValues.value.contains(subFieldOption.value)
                                    val onClicked = { if (allowsMultiAnswer) onCheckedChanged(selectedValues, subFieldOption) else onSingleSubOptionSelected(selectedValues, onSubFieldOptionsSelected, subFieldOption) }
                                    if (!subFieldOption.value.isNullOrEmpty()) {
                                        // Options with a non-empty value show it in a round badge,
                                        // but only in single mode. In multiple mode they show a
                                        // leading checkbox instead. In single mode the selection
                                        // state itself is not drawn.
                                        ListItem(
                                            leadingContent = {
                                                if (allowsMultiAnswer) {
                                                    Checkbox(
                                                        checked = checkedState,
                                                        onCheckedChange = {
                                                            onCheckedChanged(selectedValues, subFieldOption)
                                                        }
                                                    )
                                                }
                                            },
                                            headlineContent = {
                                                Text(
                                                    text = subFieldOption.title.orEmpty(),
                                                    color = colorTextDefault
                                                )
                                            },
                                            trailingContent = {
                                                if (!allowsMultiAnswer) {
                                                    // wrapContentSize keeps the round background the
                                                    // size of the padded value text.
                                                    Box(
                                                        modifier = Modifier
                                                            .background(IndicatorSelectedColor, CircleShape)
                                                            .wrapContentSize()
                                                    ) {
                                                        Text(
                                                            modifier = Modifier.padding(vertical = 10.dp, horizontal = 18.dp),
                                                            text = subFieldOption.value.orEmpty(),
                                                            color = Color.White
                                                        )
                                                    }
                                                }
                                            },
                                            colors = ListItemDefaults.colors(containerColor = SelectableColorWhite),
                                            modifier = Modifier.clickable { onClicked() }
                                        )
                                    } else {
                                        // Options without a value use the same row but have no
                                        // trailing badge.
                                        ListItem(
                                            leadingContent = {
                                                if (allowsMultiAnswer) {
                                                    Checkbox(
                                                        checked = checkedState,
                                                        onCheckedChange = {
                                                            onCheckedChanged(selectedValues, subFieldOption)
                                                        }
                                                    )
                                                }
                                            },
                                            headlineContent = {
                                                Text(
                                                    text = subFieldOption.title.orEmpty(),
                                                    color = colorTextDefault
                                                )
                                            },
                                            colors = ListItemDefaults.colors(containerColor = SelectableColorWhite),
                                            modifier = Modifier.clickable { onClicked() }
                                        )
                                    }
                                }
                            )
                        }
                    )
                }
            }

            // Only multiple mode needs an explicit confirm, and it stays disabled until at least
            // one sub-option is checked.
            if (allowsMultiAnswer) {
                AlternateColorButton(
                    modifier = Modifier.defaultMinSize(minWidth = 150.dp),
                    label = stringResource(com.jaldevan.jaldevan.R.string.common_validate),
                    onClick = { onSubFieldOptionsSelected(selectedValues.value) },
                    enabled = selectedValues.value.isNotEmpty()
                )
            }
            // Bottom margin of 35dp under the button, or under the list in single mode.
            Spacer(modifier = Modifier.size(35.dp))
        }
    }
}
