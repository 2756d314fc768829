/*
 * Builds the search page: a search bar, a row of active filters, and a body that changes with the
 * view model's UiState. SearchPageView reads the state, query, loading flags and library-book
 * download state from SearchViewModel. A tapped result is routed one of three ways: open it
 * directly, confirm adding its single parent book, or choose among parents in a bottom sheet. One
 * Box stacks the add-book, retry and open-error dialogs and a translucent loading overlay over the
 * content.
 */
package com.jaldevan.balthazar.android.ui.search

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.ui.core.compose.components.AutoSizeText
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.jaldevan.R
import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import com.jaldevan.balthazar.android.search.model.FacetFilter
import com.jaldevan.balthazar.android.search.model.SearchResultItem
import com.jaldevan.balthazar.android.search.model.SearchResultParent
import com.jaldevan.balthazar.android.ui.core.compose.components.ErrorView
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderView
import com.jaldevan.balthazar.android.ui.core.compose.components.SelectableTagView
import com.jaldevan.balthazar.android.ui.core.compose.components.SimpleDialog
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.balthazar.android.ui.core.compose.theme.parseColor
import com.jaldevan.balthazar.android.ui.core.compose.utils.cardBackgroundElevated
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils

/**
 * Lazy-list item spacer padded by paddingMedium on every side.
 */
private val itemSpacer: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.padding(paddingMedium))
}

/**
 * Placeholder text that auto-sizes, in the default text colour, bold at 16sp.
 */
private val searchBarPlaceholder: @Composable () -> Unit = {
    AutoSizeText(
        text = stringResource(id = R.string.searchScreen_searchBar_placeholder),
        color = AppTheme.textDefaultColor,
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold
    )
}

/**
 * The dialog and bottom-sheet flags are local remembered state. They survive recomposition but
 * reset when the page leaves composition.
 */
@Composable
fun SearchPageView(
    bottomPadding: Int,
    viewModel: SearchViewModel,
    onFilterBtnPressed: () -> Unit
) {
    // Every branch below tests this single value, so the bar, the filter row and the body always
    // reflect the same state.
    val uiState = viewModel.uiState

    // Set when a result with several parents is tapped; the bottom sheet reads and clears it.
    val isBottomSheetHasToBeVisible = remember { mutableStateOf(false) }
    // Parents listed in the bottom sheet, replaced on each multi-parent tap.
    val currentListParent = remember { mutableStateOf<List<SearchResultParent>>(ArrayList()) }


    // The book that the confirm dialog, the sheet or a retry adds; it is assigned just below.
    val singleListParent: MutableState<SearchResultParent?>

    // Opens the add-book confirmation for a result with exactly one parent.
    val showAddLibraryBookDialog = remember { mutableStateOf(false) }

    val context = LocalContext.current
    val postDownloadLibraryBookState = viewModel.postDownloadLibraryBookState

    singleListParent = remember { mutableStateOf(null) }
    // Controls the retry dialog for a failed download. The LaunchedEffect sets it, and it is
    // cleared when the download state stops being a Failure.
    val mandatoryError = remember { mutableStateOf(false) }
    // Set when opening a synchronized result fails; it shows the open-error dialog.
    val error = remember { mutableStateOf(false) }

    // Passed down so the search action and the filter button can clear focus, which hides the
    // keyboard.
    val manager = LocalFocusManager.current

    // Hoisted here so both filter-row variants, loading and done, share one horizontal scroll
    // position.
    val scrollState = rememberScrollState()

    Box(Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .supportWideScreen()
                .fillMaxHeight()
                .padding(top = paddingMedium)
        ) {
            // The filter button is available in every state except SearchDefault.
            SearchBar(viewModel, uiState !is SearchViewModel.UiState.SearchDefault, onFilterBtnPressed, manager)

            // An empty search only shows the filter row when it still has facets
            if (uiState is SearchViewModel.UiState.SearchEmpty ||
                uiState is SearchViewModel.UiState.SearchDone
            ) {
                // The cast holds because the outer check leaves SearchEmpty whenever the state is
                // not SearchDone. An empty search with no facet filters gets no filter row.
                if (uiState is SearchViewModel.UiState.SearchDone ||
                    (uiState as SearchViewModel.UiState.SearchEmpty).searchResults.facetFilters.isNotEmpty()
                ) {
                    // The else branch is never taken given the checks above; it only makes the
                    // when expression exhaustive.
                    val orderedFilteredValues = when (uiState) {
                        is SearchViewModel.UiState.SearchDone -> uiState.searchResults.orderedFilteredValues
                        is SearchViewModel.UiState.SearchEmpty -> uiState.searchResults.orderedFilteredValues
                        else -> emptyList()
                    }

                    SearchFilterRow(
                        modifier = Modifier.padding(vertical = paddingLarge),
                        scrollState = scrollState,
                        model = viewModel,
                        orderedFilteredValues = orderedFilteredValues
                    )
                }
            } else if (uiState is SearchViewModel.UiState.SearchLoading) {
                // While loading, the previous filters stay visible but cannot be tapped, so no
                // filter can be removed during a request.
                if (uiState.orderedFilteredValues.isNotEmpty()) {
                    SearchFilterRow(
                        modifier = Modifier.padding(vertical = paddingLarge),
                        scrollState = scrollState,
                        model = viewModel,
                        orderedFilteredValues = uiState.orderedFilteredValues,
                        isClickable = false
                    )
                }
            }
            if (uiState is SearchViewModel.UiState.SearchDone) {
                SearchResult(
                    list = uiState.searchResults.items,
                    onItemClick = { item ->
                        if (item.synchronizedParent != null) {
                            // A result that already has a synchronized parent opens directly; the
                            // failure callback raises the open-error dialog.
                            viewModel.navigateToSearchResultItem(item) {
                                error.value = true
                            }
                        } else if (item.parents.size == 1) {
                            // Exactly one parent: remember it and ask for confirmation before
                            // adding.
                            singleListParent.value = item.parents.first()
                            showAddLibraryBookDialog.value = true
                        } else {
                            // Any other parent count, including zero, fills the bottom sheet for
                            // the user to choose.
                            currentListParent.value = item.parents
                            isBottomSheetHasToBeVisible.value = true
                        }
                    }
                )
            } else if (uiState is SearchViewModel.UiState.SearchEmpty) {
                ErrorView(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = paddingLarge),
                    iconResId = com.jaldevan.balthazar.android.R.drawable.ic_tipkit_search,
                    title = stringResource(id = R.string.searchScreen_emptyView_title),
                    message = stringResource(id = R.string.searchScreen_emptyView_description)
                )
            } else if (uiState is SearchViewModel.UiState.SearchError) {
                ErrorView(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = paddingLarge),
                    iconResId = R.drawable.img_error,
                    title = stringResource(id = R.string.common_errorView_title_text),
                    message = stringResource(id = R.string.common_webserviceError_text)
                )
            } else if (uiState is SearchViewModel.UiState.SearchLoading) {
                // The loader takes half the column height, centred horizontally.
                LoaderView(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.CenterHorizontally)
                        .fillMaxHeight(0.5f)
                )
            } else {
                // SearchDefault, and any state not matched above, shows the discipline grid.
                SearchDisciplineGridView()
            }
        }
        // Choosing a parent in the sheet stores it so a retry can reuse it, then starts the add
        // and download at once, with no confirmation dialog.
        SearchContentBottomSheet(
            showBottomSheet = isBottomSheetHasToBeVisible,
            parentsToShow = currentListParent.value,
            onItemSelected = { item ->
                singleListParent.value = item
                viewModel.addAndDownloadLibraryBook(item)
            }
        )

        // Confirming adds the single remembered parent, if there is one, then closes the dialog.
        SimpleDialog(
            context,
            showAddLibraryBookDialog,
            message = stringResource(R.string.nomadplus_library_addLibraryBook_confirm_message_text),
            cancelButtonLabel = stringResource(R.string.common_alert_cancelButton_text),
            confirmButtonLabel = stringResource(R.string.common_alert_OkButton_text),
            onConfirmButtonClicked = {
                singleListParent.value?.let { viewModel.addAndDownloadLibraryBook(it) }
                showAddLibraryBookDialog.value = false
            }
        )

        // A null download state leaves the dialogs as they are; a Failure shows the retry dialog,
        // and any other state clears mandatoryError.
        if (postDownloadLibraryBookState != null) {
            if (postDownloadLibraryBookState is RemoteDataState.Failure) {
                val errorMessage =
                    ErrorUtils.getErrorMessage(context, postDownloadLibraryBookState.error)
                SimpleDialog(
                    fromContext = context,
                    showDialog = mandatoryError,
                    title = stringResource(id = R.string.common_errorView_title_text),
                    message = errorMessage ?: "",
                    cancelButtonLabel = stringResource(id = R.string.common_alert_cancelButton_text),
                    confirmButtonLabel = stringResource(id = R.string.common_alert_retryButton_text),
                    onConfirmButtonClicked = {
                        singleListParent.value?.let { viewModel.addAndDownloadLibraryBook(it) }
                    })
                // Keyed on the Failure instance, so the dialog opens once for each new failure.
                // Dismissing it does not reopen it on recomposition, but a later failure does.
                LaunchedEffect(postDownloadLibraryBookState) {
                    mandatoryError.value = true
                }
            } else {
                mandatoryError.value = false
            }
        }

        // While a library download is running, the content is covered with 50% white and a centred
        // loader.
        if (viewModel.loadingDownloadLibrary) {
            Box(
                Modifier
                    .fillMaxSize()
                    .background(Color.White.copy(alpha = 0.5f)), Alignment.Center
            ) {
                LoaderView()
            }
        }

        // Handle error state if needed
        if (error.value) {
            // Only an OK button; confirming clears the flag so the dialog goes away.
            SimpleDialog(
                fromContext = context,
                showDialog = error,
                message = stringResource(id = R.string.searchScreen_results_openError),
                cancelButtonLabel = null,
                confirmButtonLabel = stringResource(id = R.string.common_alert_OkButton_text),
                onConfirmButtonClicked = {
                    error.value = false
                })
        }
    }
}


/**
 * A bold title followed by a lazy list of results. Each row forwards its own item to onItemClick,
 * and a trailing paddingLarge spacer keeps the last row off the bottom edge.
 */
@Composable
private fun SearchResult(
    list: List<SearchResultItem>,
    onItemClick: (SearchResultItem) -> Unit
) {
    Column(
        Modifier
            .fillMaxSize()
            .padding(horizontal = paddingScreen)
    ) {
        Text(
            modifier = Modifier.padding(vertical = 12.dp),
            text = stringResource(R.string.searchScreen_results_title),
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
        LazyColumn {
            items(list) { item ->
                SearchItemView(item) { onItemClick(item) }
            }
            item {
                Spacer(modifier = Modifier.height(paddingLarge))
            }
        }
    }
}

/**
 * A card-style bar with a round search icon at the start, a text field bound to model.query, and
 * trailing clear and filter icons. Typing only calls onQueryChange. The keyboard's Search action
 * clears focus and then calls onSearch. The decoration box adds the Material placeholder and a
 * white container with transparent indicators.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun SearchBar(
    model: SearchViewModel,
    hasToShowFilter: Boolean,
    onFilterBtnPressed: () -> Unit,
    manager: FocusManager
) {
    val context = LocalContext.current
    val source = remember { MutableInteractionSource() }
    val boxSize = 40.dp
    // Parsed from the theme on every composition; it colours the cursor and the text selection.
    val mainColor = Color.parseColor(AppThemeManager.getMainColorCode())
    // Computed once while the bar stays composed, so later changes to the toolbar colour are not
    // picked up until the bar is recreated.
    val toolbarBackground = remember {
        AppThemeManager.getToolbarBackgroundComposeColorForContext(context)
    }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = paddingMedium)
            .cardBackgroundElevated(6.dp),
        contentAlignment = Alignment.CenterEnd
    ) {
        Image(
            modifier = Modifier
                .padding(start = 16.dp)
                .align(Alignment.CenterStart)
                .background(toolbarBackground, CircleShape)
                .padding(10.dp)
                .size(18.dp),
            painter = painterResource(R.drawable.ic_searchbar),
            contentDescription = null,
            colorFilter = ColorFilter.tint(Color.White)
        )

        // Space is reserved for the trailing icons so text never runs under them: one 40dp slot,
        // or 80dp when the filter icon is shown. The leading icon takes 16 + 10 + 18 + 10 = 54dp,
        // so the 60dp start padding leaves a 6dp gap.
        val textPadding = if (hasToShowFilter) boxSize * 2 else boxSize
        // BasicTextField reads selection handle and highlight colours from this local, so both
        // follow the main colour.
        CompositionLocalProvider(
            LocalTextSelectionColors provides TextSelectionColors(mainColor, mainColor.copy(alpha = 0.5f))
        ) {
        BasicTextField(
            value = model.query,
            onValueChange = { model.onQueryChange(it) },
            modifier = Modifier
                .fillMaxWidth()
                .defaultMinSize(minHeight = 36.dp)
                .padding(start = 60.dp, end = textPadding),
            textStyle = LocalTextStyle.current.copy(
                color = AppTheme.textDefaultColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 1.em,
                platformStyle = PlatformTextStyle(
                    includeFontPadding = false
                )
            ),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Search
            ),
            keyboardActions = KeyboardActions(onSearch = {
                manager.clearFocus()
                model.onSearch(false)
            }),
            singleLine = true,
            interactionSource = source,
            cursorBrush = SolidColor(mainColor),
            decorationBox = { innerTextField ->
                val colors = OutlinedTextFieldDefaults.colors()
                TextFieldDefaults.DecorationBox(
                    value = model.query,
                    innerTextField = innerTextField,
                    enabled = true,
                    singleLine = true,
                    visualTransformation = VisualTransformation.None,
                    interactionSource = source,
                    placeholder = {
                        Text(text = stringResource(R.string.searchScreen_searchBar_placeholder))
                    },
                    colors = colors,
                    container = {
                        TextFieldDefaults.ContainerBox(
                            enabled = true,
                            isError = false,
                            interactionSource = source,
                            colors = TextFieldDefaults.colors().copy(
                                focusedContainerColor = Color.White,
                                unfocusedContainerColor = Color.White,
                                errorContainerColor = AppTheme.colors.errorContainer,
                                cursorColor = mainColor,
                                textSelectionColors = TextSelectionColors(
                                    handleColor = mainColor,
                                    backgroundColor = mainColor.copy(0.5f)
                                ),
                                focusedIndicatorColor = Color.Transparent,
                                unfocusedIndicatorColor = Color.Transparent
                            ),
                            shape = AppTheme.cardShape,
                        )
                    }
                )
            }
        )
        }

        // Trailing icons (clear and filter)
        Row(modifier = Modifier.padding(end = 8.dp)) {
            // Both trailing icons are hidden while a search is loading.
            if (!model.loading) {
                // The clear icon only appears once there is text, and tapping it empties the query
                // through the normal change path.
                if (model.query.isNotEmpty()) {
                    Image(
                        painter = painterResource(id = com.jaldevan.balthazar.android.R.drawable.ic_close_white_24dp),
                        contentDescription = null,
                        modifier = Modifier
                            .size(boxSize)
                            .clickable { model.onQueryChange("") }
                            .padding(8.dp),
                        contentScale = ContentScale.Fit,
                        colorFilter = ColorFilter.tint(Color.Black)
                    )
                }
                // With an empty query the filter icon is grey and has no click handler; once text
                // exists it turns black, clears focus and opens the filters.
                if (hasToShowFilter) {
                    val filterColor = if (model.query.isEmpty()) {
                        ColorFilter.tint(colorResource(id = com.jaldevan.balthazar.android.R.color.greyish_four))
                    } else {
                        ColorFilter.tint(Color.Black)
                    }
                    val filterModifier = if (model.query.isNotEmpty()) {
                        Modifier.size(boxSize).clickable {
                            manager.clearFocus()
                            onFilterBtnPressed()
                        }
                    } else {
                        Modifier.size(boxSize)
                    }
                    Image(
                        painter = painterResource(R.drawable.ic_filters),
                        contentDescription = null,
                        modifier = filterModifier
                            .padding(8.dp),
                        contentScale = ContentScale.Fit,
                        colorFilter = filterColor
                    )
                }
            }
        }
    }
}

@Composable
private fun SearchFilterRow(
    modifier: Modifier,
    scrollState: ScrollState,
    model: SearchViewModel,
    orderedFilteredValues: List<Pair<FacetFilter, String>>,
    isClickable: Boolean = true
) {
    // With filters, a horizontally scrolling row of removable tags; without any, a 40dp spacer.
    if (orderedFilteredValues.isNotEmpty()
    ) {
        Row(
            modifier = modifier
                .horizontalScroll(scrollState),
            horizontalArrangement = Arrangement.spacedBy(5.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Row spacing already adds 5dp between this spacer and the first tag, so the first tag
            // starts exactly paddingMedium from the edge; the closing spacer does the same at the
            // end.
            Spacer(modifier = Modifier.width(width = paddingMedium - 5.dp))
            orderedFilteredValues.forEach { filter ->
                val imageId: Int? =
                    if (model.isContentLocked(filter.second)) R.drawable.ic_nomadplus_diamant else null
                // Every tag is shown as selected with a remove icon; values the view model reports
                // as locked also get the diamond image.
                SelectableTagView(
                    title = filter.second,
                    showRemoveIcon = true,
                    imageId = imageId,
                    isSelected = true,
                    onClicked = {
                        if (isClickable) {
                            // Removal identifies the facet by its fieldNameFilter together with
                            // the selected value; it is ignored when isClickable is false.
                            model.removeFilter(filter.first.fieldNameFilter, filter.second)
                        }
                    }
                )
            }
            Spacer(modifier = Modifier.width(width = paddingMedium - 5.dp))
        }
    } else {
        // Keeps 40dp of vertical space when there are no filters to show.
        Spacer(modifier = Modifier.height(40.dp))
    }


}
