/*
 * Holds the selection state of a bottom sheet for choosing sponsor objects. The constructor seeds
 * the selection from the default items. Clicking an item with children sets a ShowFormationChooser
 * state, and that state's callback later swaps the campus in the selection for a copy that keeps
 * only the chosen formations. The state stays set until resetUiState is called. Disabled checks
 * compare items by id against disabledItems, and the campus check also uses itemList.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.jaldevan.balthazar.android.business.model.sponsors.ISponsorObject
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorCampus
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorFormation

/**
 * The constructor parameters are only stored by init into the private fields of the same names.
 */
class SchoolBasketSponsorObjectChooserBottomSheetViewModel(itemList: List<ISponsorObject>, disabledItems: List<ISponsorObject>, defaultSelectedItem: List<ISponsorObject>?) {
    private var uiMutableState: MutableState<UiState> = mutableStateOf(UiState.None)
    private var disabledItems: List<ISponsorObject> = emptyList()
    private var itemList: List<ISponsorObject> = emptyList()
    private var defaultSelectedItem: List<ISponsorObject>? = null
    /**
     * A Compose snapshot list, so composables that read it update when it changes.
     */
    val selectedItems: SnapshotStateList<ISponsorObject> = mutableStateListOf()
    val uiState: UiState
        get() = uiMutableState.value

    init {
        selectedItems.clear()
        uiMutableState.value = UiState.None
        this.itemList = itemList
        this.disabledItems = disabledItems
        this.defaultSelectedItem = defaultSelectedItem
        if (defaultSelectedItem != null) {
            selectedItems.addAll(defaultSelectedItem)
        }
    }

    fun onItemClick(item: ISponsorObject) {
        val childItems = item.childSponsorObjects
        // Any item with at least one child opens the chooser instead of being toggled.
        if (childItems != null && childItems.size >= 1) {
            uiMutableState.value = UiState.ShowFormationChooser(
                campus = item,
                childItems = item.childSponsorObjects ?: emptyList(),
                defaultSelectedChildItems = selectedItems.firstOrNull { it.id == item.id }?.childSponsorObjects,
                onChildItemsSelected = {
                    if (item is SponsorCampus) {
                        if (it.isNotEmpty()) {
                            // Replace the selected campus with a copy holding only the chosen formations
                            if (selectedItems.firstOrNull { it.id == item.id } != null) {
                                unselectItem(item)
                            }
                            val newItem = item.copy(sponsorFormations = it.filterIsInstance<SponsorFormation>())
                            selectedItems.add(newItem)
                        } else {
                            unselectItem(item)
                        }
                    }
                }
            )
        } else if (selectedItems.isNotEmpty() && selectedItems.count { it.id == item.id } > 0) {
            // Deselects by id, removing the first match.
            selectedItems.remove(selectedItems.find { it.id == item.id })
        } else {
            selectedItems.add(item)
        }
    }

    fun onItemRadioClick(item: ISponsorObject) {
        // contains uses equality, not id. Clicking the selected item again leaves nothing
        // selected.
        if (selectedItems.contains(item)) {
            selectedItems.clear()
        } else {
            selectedItems.clear()
            selectedItems.add(item)
        }
    }

    /**
     * Removes only the first entry with this id; does nothing when none matches.
     */
    fun unselectItem(item: ISponsorObject) {
        selectedItems.find { it.id == item.id }?.let { itemSelected ->
            selectedItems.remove(itemSelected)
        }
    }

    fun resetUiState() {
        uiMutableState.value = UiState.None
    }

    fun isCampusDisabled(item: SponsorCampus?) = if (disabledItems.any { it.id == item?.id }) {
        true
    } else {
        false
    }

    fun isItemDisabled(item: ISponsorObject) = if (disabledItems.any { it.id == item.id }) {
        // A campus with disabled formations is fully disabled only when they cover all of its
        // formations. For example, 2 disabled out of 3 gives false, and 3 out of 3 gives true.
        if (disabledItems.find { it.id == item.id }?.childSponsorObjects.isNullOrEmpty() == false) {
            val sizeFormationSelected = disabledItems.find { it.id == item.id }?.childSponsorObjects?.size
            val allFormationsForCampusAvailable = itemList.find { it.id == item.id }?.childSponsorObjects?.size
            sizeFormationSelected == allFormationsForCampusAvailable
        } else {
            true
        }
    } else {
        false
    }
}
