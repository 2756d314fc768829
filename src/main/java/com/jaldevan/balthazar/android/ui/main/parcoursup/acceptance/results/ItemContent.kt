/*
 * Renders one row of the formation results list. It looks up the item by index, draws its result
 * card with the delete-mode flag and two click handlers, and adds an 8dp spacer before the first
 * row and a 16dp spacer after the last. The other shared states only reach the row's click
 * handler.
 */
package com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance.results

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jaldevan.balthazar.android.parcoursup.model.ParcoursupFormation

public class ItemContent(
    private val items: List<ParcoursupFormation>,
    private val viewModel: ParcoursupAcceptanceResultsViewModel,
    private val results: List<ParcoursupFormation>,
    private val deleteModeEnabled: MutableState<Boolean>,
    private val clickedFormation: MutableState<ParcoursupFormation?>,
    private val showNoDataDialog: MutableState<Boolean>,
) {
    @Composable
    public operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val item = items[index]
        if (index == 0) {
            Spacer(Modifier.size(8.dp))
        }
        // Keyed on viewModel and item, so recomposition reuses the same handler until one of them
        // changes.
        val onDelete = remember(viewModel, item) { DeleteFormationClick(viewModel, item) }
        val onClick = remember(item, viewModel) {
            FormationClick(clickedFormation, item, showNoDataDialog, viewModel)
        }
        CardFormationResult(item, deleteModeEnabled.value, onDelete, onClick)
        // Compared against results' last index; when it matches, the extra bottom padding is
        // added.
        if (index == results.lastIndex) {
            Spacer(Modifier.size(16.dp))
        }
    }
}
