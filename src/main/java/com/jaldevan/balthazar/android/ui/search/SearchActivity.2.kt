package com.jaldevan.balthazar.android.ui.search

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController

@Composable
fun SearchComposeView(
    bottomPadding: Int,
    viewModel: SearchViewModel,
    onNextPressed: () -> Unit,
    onBackPressed: () -> Unit
) {
    val navController = rememberNavController()
    val pageState by remember { viewModel.pageMutableState }
    // Starts as null so the first composition always acts on the current page state.
    val lastPage = remember { mutableStateOf<SearchViewModel.PageState?>(null) }
    NavHost(
        navController = navController,
        startDestination = "search/searchResult"
    ) {
        // Null transitions make the results screen appear and leave with no animation, while the
        // filter screen slides over it.
        composable(
            route = "search/searchResult",
            enterTransition = { null },
            exitTransition = { null }
        ) {
            SearchPageView(
                bottomPadding = bottomPadding,
                viewModel = viewModel,
                onToolbarEndIconPressed = remember(viewModel, onNextPressed) {
                    {
                        // The view model's page state switches to the filter page before the
                        // callback runs, and the state check below performs the navigation.
                        viewModel.goToNextPage()
                        viewModel.initFilterPage()
                        onNextPressed()
                    }
                }
            )
            // Disabled, so system back is not intercepted here and falls through to whatever
            // handler sits below this composable.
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
            BackHandler(enabled = false, onBack = remember(onBackPressed) {
                {
                    onBackPressed()
                }
            })
            SearchFilterPageView(
                viewModel = viewModel,
                onValidateFilterPage = remember(onBackPressed, viewModel) {
                    {
                        // The callback runs before the filter selection is validated, so anything
                        // it does sees the pre-validation view model state.
                        onBackPressed()
                        viewModel.onValidateFilterSelected()
                    }
                },
                onResetPressed = remember(viewModel) {
                    { viewModel.resetFilterPage() }
                },
                onBackIconPressed = onBackPressed
            )
        }
    }

    // Navigate only when the view model's page state has changed since the last composition
    if (lastPage.value != pageState) {
        // Only two PageState cases are handled, so this when must be extended if a new page type
        // is added. Popping back to the result route with inclusive = false keeps the results
        // screen and drops any filter entries above it.
        when (pageState) {
            is SearchViewModel.PageState.SearchResultPage -> navController.popBackStack(
                route = "search/searchResult",
                inclusive = false,
                saveState = false
            )
            is SearchViewModel.PageState.FilterPage -> navController.navigate("search/filter")
        }
        // Recording the handled state makes each change trigger one navigation, so recomposition
        // for unrelated reasons never pushes "search/filter" again.
        lastPage.value = pageState
    }
}
