/*
 * Works as a () -> Unit confirm handler for the sponsor object chooser. On each call it reads the
 * current view model from the Compose state, checks the selection, and only then reports the
 * chosen items and closes the sheet.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket

import androidx.compose.runtime.MutableState

import com.jaldevan.balthazar.android.business.model.sponsors.ISponsorObject

class SchoolBasketSponsorObjectChooserConfirmAction(
    private val type: SchoolBasketChooserType,
    private val onItemSelected: (List<ISponsorObject>) -> Unit,
    private val onDismiss: () -> Unit,
    private val viewModelState: MutableState<SchoolBasketSponsorObjectChooserBottomSheetViewModel>
) : () -> Unit {

    override fun invoke() {
        val readViewModel = viewModelState.value
        // Example: CAMPUS with nothing selected gives false, so neither callback runs and the
        // sheet stays open; FORMATION with nothing selected passes an empty list.
        val wasMinimumSelectedSucceeded =
            readViewModel.selectedItems.isNotEmpty() || type == SchoolBasketChooserType.FORMATION
        if (wasMinimumSelectedSucceeded) {
            // toList hands over a new list, and the items are reported before the dismiss call.
            onItemSelected.invoke(readViewModel.selectedItems.toList())
            onDismiss.invoke()
        }
    }

}
