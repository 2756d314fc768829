/*
 * Renders the careers liked-items screens on top of the shared SwipableItemsLikedScreen, always in
 * grid mode and with the same careers header. CareersFavoritesScreen is driven by its view model:
 * it starts a load once, collects the item list from uiState, and sends taps, deletions and close
 * back to the view model. CareersLikesScreen takes the list and callbacks from its caller and
 * passes no delete-mode options. HeaderContent supplies the icon, title and description shown
 * above the items.
 */
package com.jaldevan.balthazar.android.ui.main.partners.careers

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentColumn
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.main.partners.ISwipableImageItem
import com.jaldevan.balthazar.android.ui.main.partners.MyFutureViewModelsFactory
import com.jaldevan.balthazar.android.ui.main.partners.SwipableItemsLikedScreen
import com.jaldevan.jaldevan.R

@Composable
fun CareersFavoritesScreen(
    viewModel: CareersFavoritesViewModel = viewModel(factory = MyFutureViewModelsFactory())
) {
    observeCommonStates(viewModel)
    // Because the key is Unit, loadData runs once when the screen enters composition, not again on
    // each recomposition.
    LaunchedEffect(Unit) {
        viewModel.loadData()
    }
    // Collection only happens while the lifecycle is at least started, so updates are not
    // collected while the screen is in the background.
    val swipableItems by viewModel.uiState.collectAsStateWithLifecycle()
    val deleteModeEnabled = viewModel.deleteModeEnabled
    // If the list is null (for example before loading finishes) or empty, nothing is drawn,
    // including the header and the close control.
    swipableItems?.let {
        if (it.isNotEmpty()) {
            ScreenContentColumn {
                // The click and delete handlers cast each item to UICareer before handing it to
                // the view model. This means the list must hold only UICareer items.
                SwipableItemsLikedScreen(
                    displayItemsInGrid = true,
                    likedItems = it,
                    onItemClicked = { item -> viewModel.onCareerLikedCardClicked(item as UICareer) },
                    deleteModeEnabled = deleteModeEnabled.value,
                    onDeleteItemClicked = { item -> viewModel.deleteCareer(item as UICareer) },
                    onClose = { viewModel.onCloseClicked() },
                    headerContent = { HeaderContent() }
                )
            }
        }
    }
}

@Composable
fun CareersLikesScreen(
    likedItems: List<ISwipableImageItem>,
    onItemClicked: (ISwipableImageItem) -> Unit,
    onClosed: () -> Unit,
) {
    // No delete-mode flag or delete callback is passed here, so those parameters keep whatever
    // defaults SwipableItemsLikedScreen declares.
    SwipableItemsLikedScreen(
        displayItemsInGrid = true,
        likedItems = likedItems,
        onItemClicked = onItemClicked,
        onClose = onClosed,
        headerContent = { HeaderContent() }
    )
}

@Composable
internal fun HeaderContent() {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {

        Spacer(modifier = Modifier.size(30.dp))
        // A null contentDescription marks the icon as decorative, so accessibility services skip
        // it and only the two texts are announced.
        Image(
            painter = painterResource(id = com.jaldevan.balthazar.android.R.drawable.ic_careers),
            contentDescription = null,
            modifier = Modifier.height(97.dp)
        )
        // The bottom padding of 36dp is what separates the title from the description below.
        Text(
            modifier = Modifier.padding(start = 36.dp, top = 21.dp, end = 36.dp, bottom = 36.dp),
            text = androidx.compose.ui.res.stringResource(id = com.jaldevan.jaldevan.R.string.careerBasketEndScreen_withLikes_title),
            fontWeight = FontWeight.Bold,
            fontSize = 20.sp,
            textAlign = TextAlign.Center
        )
        Text(
            modifier = Modifier.padding(horizontal = 10.dp),
            text = androidx.compose.ui.res.stringResource(id = com.jaldevan.jaldevan.R.string.careerBasketEndScreen_withLikes_description),
            fontWeight = FontWeight.W400,
            fontSize = 16.sp,
            textAlign = TextAlign.Center
        )
        // This spacer leaves 40dp between the header and the item list that follows.
        Spacer(modifier = Modifier.size(40.dp))

    }
}
