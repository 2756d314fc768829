/*
 * Shows a swipeable basket of careers and, once swiping ends, either the liked careers or a screen
 * for when nothing was liked. CareersBasketScreen starts loading through the view model and lays a
 * close button over the content. CareersBasketSwipeScreen reads the view model's uiState and picks
 * what to render from it. Swipes, item visibility and card clicks go back to the view model as
 * calls, and each state it publishes redraws the screen.
 */
package com.jaldevan.balthazar.android.ui.main.partners.careers

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredSystemBars
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.main.partners.MyFutureViewModelsFactory
import com.jaldevan.balthazar.android.ui.main.partners.SwipableItemsScreen

/**
 * The default model comes from MyFutureViewModelsFactory and is scoped to the current
 * ViewModelStoreOwner, so recomposition reuses the same instance.
 */
@Composable
fun CareersBasketScreen(
    model: CareersBasketViewModel = viewModel(factory = MyFutureViewModelsFactory()),
    onClose: () -> Unit
) {
    model.observeCommonStates()

    // Keyed on Unit, loading starts when the screen enters composition, not again on
    // recomposition, and only while the view model has not yet published a state.
    LaunchedEffect(key1 = Unit) {
        if (model.uiState.value == null) {
            model.loadData()
        }
    }

    ColoredSystemBars(Color.Transparent)

    Box(modifier = Modifier
        .fillMaxSize()
        .supportWideScreen(),
        contentAlignment = Alignment.TopCenter
    ) {
        // The swipe content is drawn first, so the close image declared after it sits on top
        // within the Box and receives taps there.
        CareersBasketSwipeScreen(model, onClose)
        Image(
            painter = painterResource(R.drawable.ic_close_black_24dp),
            contentDescription = null,
            modifier = Modifier
                .padding(paddingMedium)
                .align(Alignment.TopEnd)
                .clickable {
                    // The view model gets the first chance to handle the close tap, and onClose
                    // runs only when handleClosePageButtonClicked returns false.
                    if (!model.handleClosePageButtonClicked()) {
                        onClose()
                    }
                }
        )
    }
}

@Composable
private fun CareersBasketSwipeScreen(
    model: CareersBasketViewModel,
    onClose: () -> Unit
) {
    // A null state means nothing has been published yet, so this renders nothing until loadData
    // supplies a state.
    val state = model.uiState.collectAsStateWithLifecycle().value ?: return
    // The branch order matters: swipeFinished is checked before the emptiness test, so a finished
    // session shows its results even when swipeItems is empty.
    when {
        state.swipeFinished -> {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = paddingScreen),
                contentAlignment = Alignment.Center,
            ) {
                when {
                    // Each click is cast back to UICareer, so likedItems must hold UICareer
                    // instances or the cast throws.
                    state.likedItems.isNotEmpty() -> {
                        CareersLikesScreen(
                            likedItems = state.likedItems,
                            onItemClicked = { career -> model.onCareerLikedCardClicked(career as UICareer) },
                            onClosed = onClose
                        )
                    }

                    else -> {
                        CareersNoLikesScreen(
                            model::onCareerItemNoLikesButtonClicked, onClose
                        )
                    }
                }
            }
        }

        state.swipeItems.isEmpty() -> {
            // onClose is called directly during composition, so it can run again on every
            // recomposition while the list stays empty.
            onClose()
        }


        else -> {
            // The callbacks cast items to UICareer, which relies on SwipableItemsScreen passing
            // back the same objects it received through itemsList.
            SwipableItemsScreen(
                pageTitle = stringResource(com.jaldevan.jaldevan.R.string.careerBasketScreen_title),
                itemsList = state.swipeItems,
                likedItems = state.likedItems,
                dislikedItems = state.dislikedItems,
                likeButtonLabelResId = com.jaldevan.jaldevan.R.string.careerBasketScreen_like_button,
                dislikeButtonLabelResId = com.jaldevan.jaldevan.R.string.careerBasketScreen_dislike_button,
                onItemSwiped = { like, item ->
                    model.onCareerSwiped(like, item as UICareer)
                },
                onItemVisible = { item, position ->
                    model.onCareerVisible(item as UICareer, position)
                },
                onClose = onClose,
                onSwipeFinished = model::onSwipeListEnded
            )
        }
    }
}
