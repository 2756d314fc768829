/*
 * Either no pending UI action, or a request to show a campus's formation chooser with its options,
 * prior choice and result callback.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket

import com.jaldevan.balthazar.android.business.model.sponsors.ISponsorObject

sealed class UiState {
    object None : UiState()
    data class ShowFormationChooser(
        val campus: ISponsorObject,
        val childItems: List<ISponsorObject>,
        val defaultSelectedChildItems: List<ISponsorObject>?,
        val onChildItemsSelected: (List<ISponsorObject>) -> Unit,
    ) : UiState()
}
