/*
 * Renders a card row that, when tapped, asks ShareToParentsViewModel to open the sharing flow. The
 * row's content lambda is empty, so only the card's own frame and padding show.
 */
package com.jaldevan.balthazar.android.ui.family.screens.parent

import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.jaldevan.balthazar.android.ui.core.compose.components.CardRow
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.family.screens.FamilyViewModelsFactory

/**
 * When no model is passed, viewModel() returns the instance held by the current
 * ViewModelStoreOwner. It builds that instance through FamilyViewModelsFactory on first use, so
 * recompositions keep the same model.
 */
@Composable
fun ShareToParentsBanner(model: ShareToParentsViewModel = viewModel(factory = FamilyViewModelsFactory())) {
    model.observeCommonStates()
    CardRow(
        modifier = Modifier
            .height(IntrinsicSize.Max)
            .padding(start = paddingSmall, end = paddingSmall),
        onClick = model::onCardClicked,
        contentVerticalAlignment = Alignment.CenterVertically
    ) {

    }
}
