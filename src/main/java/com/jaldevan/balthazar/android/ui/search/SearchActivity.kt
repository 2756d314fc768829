/*
 * Hosts a two-page search screen, search results and filters, inside a Compose navigation host.
 * The activity owns a SearchViewModel whose page state drives navigation: SearchComposeView
 * watches that state and pushes or pops the filter route when it changes. A global layout listener
 * measures how much of the window is hidden at the bottom and feeds the keyboard height, minus the
 * navigation bar, into a Compose state passed down as bottom padding. Toolbar back and back on the
 * filter page both go through onPageBackPressed, which returns to the results page or finishes the
 * activity.
 */
package com.jaldevan.balthazar.android.ui.search

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.ViewTreeObserver
import androidx.activity.viewModels
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.mutableStateOf
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import com.jaldevan.jaldevan.R
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController

class SearchActivity : BaseComposeActivity(), ColorableContext {

    /**
     * Computed on first access only; the cast throws if the service registered for
     * LIBRARY_BOOK_CONTENT does not implement ILibraryBookContentDatasource.
     */
    override val customColorCode: String? by lazy {
        initCustomColor(
            ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource
        )
    }

    companion object {
        fun getStartingIntent(context: Context): Intent {
            return Intent(context, SearchActivity::class.java)
        }
    }

    private val viewModel: SearchViewModel by viewModels { SearchViewModelsFactory(this) }

    /**
     * Keeps the last hidden height seen below the 150dp threshold, so it survives the later passes
     * where the keyboard is open.
     */
    private var navBarHeight = 0
    /**
     * A Compose state, so writing it from the listener recomposes the content with the new
     * padding.
     */
    private val bottomPadding = mutableStateOf(0)

    // Measures the hidden part of the window: small values are the navigation bar, larger ones the keyboard
    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val drawableRect = Rect()
        window.decorView.getWindowVisibleDisplayFrame(drawableRect)
        val windowHeight = getComposeView().rootView?.height ?: 0
        val keypadHeight = windowHeight - drawableRect.height()

        // Example: window 2400px with 2250px visible gives 150px hidden, stored as the navigation
        // bar if under 150dp; with the keyboard open, 1400px visible gives 1000px hidden and
        // padding 1000 - 150 = 850. A height exactly at the threshold updates neither value and
        // yields padding 0.
        if (keypadHeight < UIUtils.dpToPx(this, 150)) navBarHeight = keypadHeight
        bottomPadding.value =
            if (keypadHeight > UIUtils.dpToPx(this, 150)) keypadHeight - navBarHeight else 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        refreshToolbarAndStatusBarColor(this, null)

        setContentWithTitle(
            viewModel = viewModel,
            title = getString(R.string.searchScreen_navBar_title),
            onClickAction = ::onPageBackPressed
        ) {
            Scaffold {
                SearchComposeView(
                    bottomPadding = bottomPadding.value,
                    viewModel = viewModel,
                    onNextPressed = { title = getString(R.string.searchScreen_filters_title) },
                    onBackPressed = { onPageBackPressed() }
                )
            }
        }
        // Registered only after the content is set, since the listener reads the compose view; it runs
        // on every layout pass.
        getComposeView().rootView?.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)
        // Runs on every onCreate, including when the activity is recreated.
        viewModel.trackSearchBarClicked()
    }

    override fun onDestroy() {
        // Removed before super.onDestroy because the listener captures the activity; if rootView
        // is null here, nothing is removed.
        getComposeView().rootView?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
        super.onDestroy()
    }

    override fun isHighPriorityActivity(): Boolean {
        return true
    }

    private fun onPageBackPressed() {
        // On the filter page, goToBackPage changes the page state, which makes SearchComposeView
        // pop back to the results route; the toolbar title is then restored.
        if (viewModel.pageMutableState.value is SearchViewModel.PageState.FilterPage)
            viewModel.goToBackPage().also {
                title = getString(R.string.searchScreen_navBar_title)
            }
        else finish()
    }
}

@Composable
fun SearchComposeView(
    bottomPadding: Int,
    viewModel: SearchViewModel,
    onNextPressed: () -> Unit,
    onBackPressed: () -> Unit
) {
    val navController = rememberNavController()
    // The delegate reads the state's value, so this composable recomposes whenever the view model
    // changes the page.
    val pageState by remember { viewModel.pageMutableState }
    // Starts as null so the first composition always runs the navigation block; for the results
    // page that pop targets the start route and leaves the stack as it is.
    val lastPage = remember { mutableStateOf<SearchViewModel.PageState?>(null) }
    NavHost(
        navController = navController,
        startDestination = "search/searchResult"
    ) {
        composable(
            route = "search/searchResult",
            enterTransition = { null },
            exitTransition = { null }
        ) {
            SearchPageView(
                bottomPadding = bottomPadding,
                viewModel = viewModel,
                onFilterBtnPressed = remember(viewModel, onNextPressed) {
                    {
                        // The state change comes first so the next recomposition navigates to the
                        // filter route; onNextPressed then switches the toolbar title.
                        viewModel.goToNextPage()
                        viewModel.initFilterPage()
                        onNextPressed()
                    }
                }
            )
            // Disabled, so back on the results page is not intercepted here.
            BackHandler(enabled = false, onBack = remember(onBackPressed) {
                {
                    onBackPressed()
                }
            })
        }

        composable(
            route = "search/filter",
            enterTransition = {
                slideIntoContainer(
                    AnimatedContentTransitionScope.SlideDirection.Start,
                    animationSpec = tween(300)
                )
            },
            exitTransition = {
                slideOutOfContainer(
                    AnimatedContentTransitionScope.SlideDirection.End,
                    animationSpec = tween(300)
                )
            }
        ) {
            // Enabled only on the filter route so system back returns to the results page instead
            // of closing the screen.
            BackHandler(enabled = true, onBack = remember(onBackPressed) {
                {
                    onBackPressed()
                }
            })
            SearchFilterPageView(
                viewModel = viewModel,
                onValidate = remember(onBackPressed, viewModel) {
                    {
                        // Moves the state back to results before the selected filters are applied.
                        onBackPressed()
                        viewModel.onValidateFilterSelected()
                    }
                },
                onResetFilters = remember(viewModel) {
                    { viewModel.resetFilterPage() }
                },
                onBackPressed = onBackPressed
            )
        }
    }

    // Navigate only when the view model's page state has changed since the last composition
    if (lastPage.value != pageState) {
        // Maps the page state to a route: results pops everything above the start route, filter
        // pushes the filter route.
        when (pageState) {
            is SearchViewModel.PageState.SearchResultPage -> navController.popBackStack(
                route = "search/searchResult",
                inclusive = false,
                saveState = false
            )
            is SearchViewModel.PageState.FilterPage -> navController.navigate("search/filter")
        }
        // Recording the handled state keeps later recompositions from navigating again for the
        // same page.
        lastPage.value = pageState
    }
}
