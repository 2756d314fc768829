/*
 * Shows the favorites list in Compose, either inside a fragment or embedded elsewhere through
 * FavoritesScreen. The fragment builds a FavoritesViewModel with FavoritesViewModelsFactory and
 * passes it to FavoritesScreen with the library-book switcher turned on. The screen asks the view
 * model to load on every resume and watches its dataState LiveData. From that state it shows a
 * loading view, a lazy list of RowFavorite cards, or an empty view with an action button. Taps on
 * a row and on its heart go back to the view model as onItemClicked and onRemoveItem calls.
 */
package com.jaldevan.balthazar.android.ui.main.favorites

import android.os.Bundle
import android.view.View

import androidx.fragment.app.viewModels

import com.jaldevan.balthazar.android.ui.core.baseFragment.BaseComposeMainFragment
import android.annotation.SuppressLint
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jaldevan.balthazar.android.ui.core.compose.components.CardRowCentered
import com.jaldevan.balthazar.android.ui.core.compose.components.ErrorView
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentLazyColumn
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentScrollableColumnNoHorizontalPadding
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenLoading
import com.jaldevan.balthazar.android.ui.core.compose.components.TextTitle
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.theme.greenyBlue
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.utils.OnLifecycleEvent
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.switcher.LibraryBookSwitcherLayout
import com.jaldevan.jaldevan.R

/**
 * Fragment host whose only job is to place FavoritesScreen in the content set up by the base
 * class's setContentWithTitle.
 */
class FavoritesFragment: BaseComposeMainFragment() {

    /**
     * Scoped to this fragment, so it survives configuration changes but not the fragment's
     * removal.
     */
    private val viewModel: FavoritesViewModel by viewModels {
        FavoritesViewModelsFactory()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Passes true, so the switcher is shown and loadData is limited to the main-content
        // library book.
        setContentWithTitle(viewModel, "") {
            FavoritesScreen(true, viewModel)
        }
    }

    companion object {
        fun newInstance() = FavoritesFragment()
    }
}

/**
 * Callers may leave out viewModel; the default then comes from the nearest ViewModelStoreOwner,
 * built with the same factory. floatingHeaderContent sits over the content, while
 * scrollableHeaderContent scrolls with it.
 */
@Composable
fun FavoritesScreen(
    withLibraryBookSwitcher : Boolean,
    viewModel : FavoritesViewModel = viewModel(factory = FavoritesViewModelsFactory()),
    @SuppressLint("ComposableLambdaParameterNaming")
    floatingHeaderContent : @Composable () -> Unit = {},
    @SuppressLint("ComposableLambdaParameterNaming")
    scrollableHeaderContent : @Composable () -> Unit = {}
) {
    OnLifecycleEvent { _, event ->
        when (event) {
            // Reloads on every resume and ignores all other lifecycle events.
            Lifecycle.Event.ON_RESUME -> viewModel.loadData(forMainContentLibraryBookOnly = withLibraryBookSwitcher)
            else -> {}
        }
    }

    observeCommonStates(viewModel)

    // Holds null until the LiveData has a value; null and every state other than Completed fall
    // through to ScreenLoading.
    val stateUI = viewModel.dataState.observeAsState()

    Box(contentAlignment = Alignment.TopCenter) {

        when (val state = stateUI.value) {
            is DataState.Completed -> {

                // A null or empty result shows the empty view instead of the list.
                if (!state.result.isNullOrEmpty()) {
                    ScreenContentLazyColumn(modifier = Modifier.padding(horizontal = 0.dp).supportWideScreen(),
                        scrollableHeaderContent = {

                            scrollableHeaderContent()
                            Column(modifier = Modifier.padding(horizontal = paddingScreen)) {
                                // The switcher appears only when the caller asks for it, using the
                                // same flag that was passed to loadData.
                                if(withLibraryBookSwitcher) {
                                    LibraryBookSwitcherLayout(modifier = Modifier.padding(top = paddingSmall))
                                }

                                Spacer(modifier = Modifier.size(paddingLarge))
                                TextTitle(
                                    stringResource(R.string.forYou_favorite_title)
                                )
                                Spacer(modifier = Modifier.size(paddingSmall))
                            }

                        }) {
                        // Keys come from position alone, so they stay unique but shift when an
                        // item is removed: deleting item 0 gives the former item 1 the key
                        // favorite-0. Each row shows the parent category as the discipline and the
                        // category as the chapter.
                        itemsIndexed(state.result, key = { index, _ ->
                            "favorite-${index}"
                        }) { _, favoriteItem ->
                            RowFavorite(disciplineTitle = favoriteItem.parentCategory?.title,
                                disciplineIcon = favoriteItem.parentCategory?.icon?.id,
                                colorDisciplineIcon = favoriteItem.tintIcon,
                                chapterTitle = favoriteItem.category?.title,
                                onRowClicked = { viewModel.onItemClicked(favoriteItem) },
                                onFavoriteIconClicked = { viewModel.onRemoveItem(favoriteItem.favorite) })
                        }
                    }
                } else {
                    // The empty state keeps the header and switcher but drops the title, then
                    // centres the empty message in the space that is left.
                    ScreenContentScrollableColumnNoHorizontalPadding {

                        scrollableHeaderContent()
                        Column(modifier = Modifier.padding(horizontal = paddingScreen)) {
                            if(withLibraryBookSwitcher) {
                                LibraryBookSwitcherLayout(modifier = Modifier.padding(top = paddingSmall))
                            }
                        }

                        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                            // The button hands control to the view model's
                            // onNoFavoritesButtonClicked.
                            ErrorView(
                                title = stringResource(R.string.podcastsScreen_emptyView_title),
                                message = stringResource(R.string.favoritesScreen_emptyView_description),
                                buttonLabelResId = R.string.favoritesScreen_emptyView_action_title,
                                onButtonClicked = viewModel::onNoFavoritesButtonClicked)
                        }
                    }
                }
            }
            else -> ScreenLoading()
        }

        // Drawn last in the Box, so it sits on top of the loading, list or empty content and is
        // also aligned top-centre.
        floatingHeaderContent()
    }
}

/**
 * One card per favorite: an icon, two stacked titles, then a heart button; null titles render as
 * empty text.
 */
@Composable
private fun RowFavorite(
    disciplineTitle: String?,
    disciplineIcon: String?,
    colorDisciplineIcon: Boolean,
    chapterTitle: String?,
    onRowClicked: () -> Unit,
    onFavoriteIconClicked: () -> Unit
) {
    CardRowCentered(
        onRowClicked,
        Modifier.padding(horizontal = paddingScreen, vertical = 8.dp)
    ) {

        // size comes before padding, so the 14dp end gap sits inside the 40dp box and leaves the
        // image 26dp of width. The tint flag picks greenyBlue, otherwise Color.Transparent.
        MediaImage(
            modifier = Modifier
                .size(40.dp)
                .padding(end = 14.dp),
            mediaId = disciplineIcon,
            composeColorTint = if (colorDisciplineIcon) greenyBlue else Color.Transparent
        )

        // A weight with fill set to true takes all the width left after the image and the button,
        // which keeps the heart at the end of the row.
        Column(modifier = Modifier.weight(1f, true)) {
            Text(
                text = disciplineTitle ?: "",
                modifier = Modifier.padding(bottom = 6.dp),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )

            Text(
                text = chapterTitle ?: "",
                fontSize = 14.sp
            )
        }

        // A tap on the heart is handled apart from the card's click and goes to
        // onFavoriteIconClicked, which the screen maps to removing the favorite.
        IconButton(onClick = onFavoriteIconClicked) {
            Icon(
                painter = painterResource(id = R.drawable.ic_heart_fill),
                contentDescription = null
            )
        }
    }
}
