/*
 * Renders one row of a sub-field option list inside a lazy list. It reads the row's checked state
 * from the shared set of selected option values and builds a clickable row with a title, a
 * checkbox in multichoice mode and a divider. Clicks and checkbox changes go to handler objects
 * that update the same selectedSubFields state this row reads, so the row recomposes with new
 * colours and its new check state.
 */
package com.jaldevan.balthazar.android.ui.core.forms.components.fields

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.forms.model.FormSubFieldOption
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.cardBorderWidth
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorTextDefault
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium

/**
 * items supplies the row data, while subOptions is used only to decide which index is last.
 */
class SubOptionItemContent(private val items: List<FormSubFieldOption>, private val selectedSubFields: MutableState<Set<String>>, private val isMultichoice: Boolean, private val onSubFieldOptionsSelected: (Set<String>) -> Unit, private val subOptions: List<FormSubFieldOption>) {

    @Composable
    fun LazyItemScope.invoke(index: Int) {
        val item = items[index]

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            val subOption =item
            // Reading the state's value during composition makes this row recompose whenever the
            // selected set changes; an option counts as checked when its value string is in the
            // set.
            val checked = selectedSubFields.value.contains(subOption.value)

            // The handler is kept across recompositions and rebuilt only when the mode, option or
            // callback changes; selectedSubFields is passed as the state holder rather than its
            // current value.
            val selectSubOption = remember(isMultichoice, subOption, onSubFieldOptionsSelected) {
                SubFieldOptionClick(isMultichoice, subOption, selectedSubFields, onSubFieldOptionsSelected)
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .defaultMinSize(minHeight = 55.dp)
                    .background(color = if (checked) SELECTED_STATE_COLOR else Color.Transparent)
                    .clickable(onClick = selectSubOption),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = subOption.title ?: "",
                    modifier = Modifier
                        .weight(weight = 1f, fill = true)
                        .padding(horizontal = paddingMedium, vertical = 12.dp),
                    color = if (checked && isSystemInDarkTheme()) colorTextDefault else Color.Unspecified,
                    fontSize = 16.sp
                )
                if (isMultichoice) {
                    val checkboxColors = CheckboxDefaults.colors().copy(
                        checkedBoxColor = AppTheme.alternateColor,
                        uncheckedBorderColor = AppTheme.cardBorderColor,
                        checkedBorderColor = AppTheme.alternateColor
                    )
                    val subOptionCheckedChange = remember(subOption) {
                        SubFieldCheckedChange(subOption, selectedSubFields)
                    }
                    Checkbox(
                        checked = checked,
                        onCheckedChange = subOptionCheckedChange,
                        enabled = true,
                        colors = checkboxColors
                    )
                }
            }
            // With three sub-options lastIndex is 2, so indices 0 and 1 get a divider and 2 does
            // not; an empty subOptions list gives -1 and no dividers.
            val isLastItem = index >= subOptions.lastIndex
            if (!isLastItem) {
                HorizontalDivider(
                    modifier = Modifier.fillMaxWidth(),
                    thickness = cardBorderWidth,
                    color = AppTheme.cardBorderColor
                )
            }
        }
    }
}
