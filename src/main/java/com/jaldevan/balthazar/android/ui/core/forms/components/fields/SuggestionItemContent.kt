/*
 * Renders one row of a lazy suggestion list: a tappable area at least 50dp tall showing the option
 * title, with a divider below it. An instance is passed as the item content and receives the row
 * index. The option is read from items, but the divider check reads filteredSuggestions, so the
 * two lists need matching lengths for the dividers to line up with the rows.
 */
package com.jaldevan.balthazar.android.ui.core.forms.components.fields

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.forms.model.FormFieldOption
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.cardBorderWidth

private class SuggestionItemContent(
    private val items: List<FormFieldOption>,
    private val onSuggestionSelected: (FormFieldOption) -> Unit,
    private val filteredSuggestions: MutableState<List<FormFieldOption>>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // An index outside items throws, so the lazy list has to be sized from this same list.
        val option = items[index]
        // The outer column stacks the tappable area and the divider, which keeps the divider
        // outside the click target.
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .defaultMinSize(minHeight = 50.dp)
                    .clickable {
                        onSuggestionSelected.invoke(option)
                    },
                verticalArrangement = Arrangement.Center
            ) {
                Text(
                    text = option.title ?: "",
                    modifier = Modifier
                        .padding(14.dp),
                    fontSize = 15.sp
                )
            }

            // Separator between suggestions, none after the last one
            if (index < (filteredSuggestions.value.lastIndex)) {
                // For example, three suggestions give lastIndex 2, so rows 0 and 1 draw a divider
                // and row 2 does not. An empty list gives -1, so no row does.
                HorizontalDivider(
                    modifier = Modifier
                        .fillMaxWidth(),
                    thickness = cardBorderWidth,
                    color = AppTheme.cardBorderColor
                )
            }
        }
    }

}
