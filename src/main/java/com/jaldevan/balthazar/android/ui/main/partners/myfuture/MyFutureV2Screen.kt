/*
 * Renders the partner "my future" area as a two-column lazy grid of typed boxes. The main screen
 * loads either the root box or one box by id, then lays out the view model's `uiState`
 * (`RootView`, `BoxView` or `Loading`). The search screen loads search data once and lays out
 * `BoxSearchView` results under a search field. Both screens hand every box to the recursive
 * `myFutureBoxView`, which picks a layout from the box type and sends clicks and visibility events
 * back to the same view model. Each screen keeps one remembered map of image sizes per
 * sponsor-info key and passes it to every grid view it draws.
 */
package com.jaldevan.balthazar.android.ui.main.partners.myfuture

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel

import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBoxType
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfo
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderView
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderViewFillHeight
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.components.ToolbarSearchBar
import com.jaldevan.balthazar.android.ui.core.compose.components.ToolbarThemedRoundedBottom
import com.jaldevan.balthazar.android.ui.core.compose.theme.tabletMaxWidth
import com.jaldevan.balthazar.android.ui.core.compose.utils.onPageContentScrolled
import com.jaldevan.balthazar.android.ui.main.partners.MyFutureViewModelsFactory
import com.jaldevan.balthazar.android.ui.main.partners.myfuture.components.myFutureActionButtonsView
import com.jaldevan.balthazar.android.ui.main.partners.myfuture.components.MyFutureBoxesFilters
import com.jaldevan.balthazar.android.ui.main.partners.myfuture.components.myFutureButtonBoxView
import com.jaldevan.balthazar.android.ui.main.partners.myfuture.components.myFutureHeaderView
import com.jaldevan.balthazar.android.ui.main.partners.myfuture.components.myFutureLargeSliderView
import com.jaldevan.balthazar.android.ui.main.partners.myfuture.components.myFutureLargeSponsorInfoListView
import com.jaldevan.balthazar.android.ui.main.partners.myfuture.components.myFutureSearchTextField
import com.jaldevan.balthazar.android.ui.main.partners.myfuture.components.myFutureShelfGridView
import com.jaldevan.balthazar.android.ui.main.partners.myfuture.components.myFutureSmallSliderView
import com.jaldevan.balthazar.android.ui.main.partners.myfuture.components.myFutureSpecialOpsGridView
import com.jaldevan.balthazar.android.ui.main.partners.myfuture.components.myFutureSponsorInfoGridView
import com.jaldevan.balthazar.android.ui.main.partners.myfuture.components.myFutureTitleView

const val EXTRA_SEARCH_MODE = "EXTRA_SEARCH_MODE"

/**
 * Switches between root and single-box content by `myFutureBoxId` and reports a loaded box's title
 * upward through `onBoxTitleLoaded`, which gets null when the callback's box or title is null.
 */
@Composable
fun MyFutureScreen(
    viewModel: MyFutureV2ViewModel = viewModel(factory = MyFutureViewModelsFactory()),
    myFutureBoxId: String?,
    onBoxTitleLoaded: (String?) -> Unit,
) {
    viewModel.observeCommonStates()

    // Keyed on the id, so a new id cancels the running load and starts another; null and "" both
    // take the root path.
    LaunchedEffect(key1 = myFutureBoxId) {
        if (myFutureBoxId.isNullOrEmpty()) {
            viewModel.loadRootBoxData()
        } else {
            viewModel.loadBoxData(myFutureBoxId) {
                onBoxTitleLoaded(it?.title)
            }
        }
    }

    // Runs on every `ON_RESUME` of the hosting lifecycle, so the action buttons are asked to
    // refresh each time the user returns to the screen, not only on first load.
    LifecycleEventEffect(event = Lifecycle.Event.ON_RESUME) {
        viewModel.refreshActionButtons()
    }

    // One map per screen instance, shared by every sponsor-info grid through `sizeMap`. `remember`
    // keeps it across recompositions but not after the screen leaves composition.
    val sponsorInfoImageSize = remember {
        mutableStateMapOf<String, Dp>()
    }
    val uiState = viewModel.uiState
    // Calling `collectAsState` with no initial value compiles only for a `StateFlow`. Every new
    // filter list recomposes the grid.
    val filters = viewModel.filterBoxes.collectAsState()
    // Later children of a `Box` draw above earlier ones, so the toolbar and search bar below
    // overlay the grid instead of pushing it down.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopCenter,
    ) {
        // Reading `uiState.value` here subscribes this composable, so any state change swaps
        // between loader and grid.
        if (uiState.value is MyFutureV2UiState.Loading) {
            LoaderViewFillHeight()
        } else {
            LazyVerticalGrid(
                modifier = Modifier
                    .fillMaxSize()
                    .onPageContentScrolled(),
                columns = GridCells.Fixed(2),
                contentPadding = PaddingValues(start = 0.dp, top = 16.dp, end = 0.dp, bottom = 16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                myFutureGridContent(viewModel, sponsorInfoImageSize, uiState, filters)
            }
        }
        // This uses `isNullOrBlank`, while the load above uses `isNullOrEmpty`. An id of "  "
        // therefore goes through `loadBoxData` but still shows the rounded toolbar.
        if (uiState.value is MyFutureV2UiState.RootView || myFutureBoxId.isNullOrBlank()) {
            ToolbarThemedRoundedBottom(true)
        }
        // The search bar is overlaid only in the root view, and it matches the 65.dp spacer that
        // only the root content adds.
        if (uiState.value is MyFutureV2UiState.RootView) {
            ToolbarSearchBar(modifier = Modifier
                .padding(start = 14.dp, end = 14.dp, top = 16.dp)
                .widthIn(max = tabletMaxWidth),
                onClicked = {
                    viewModel.onSearchClicked()
                })
        }

    }
}

/**
 * Adds grid items for the current state. `Loading` never reaches here, and any other state adds
 * nothing.
 */
private fun LazyGridScope.myFutureGridContent(
    viewModel: MyFutureV2ViewModel,
    sponsorInfoImageSize: SnapshotStateMap<String, Dp>,
    uiState: MutableState<MyFutureV2UiState>,
    filters: State<List<MyFutureBoxFilter>>,
) {
    when (val currentUiState = uiState.value) {
        is MyFutureV2UiState.RootView -> {
            // Full-width empty space at the top, so the first root boxes start below the overlaid
            // search bar and not under it.
            item(span = { GridItemSpan(2) }) {
                Spacer(modifier = Modifier.height(65.dp))
            }
            item(span = { GridItemSpan(2) }) {
            }
            // Root boxes are drawn in list order, each through the type switch in
            // `myFutureBoxView`.
            currentUiState.boxes.forEach { box ->
                myFutureBoxView(viewModel, box, sponsorInfoImageSize)
            }
        }
        is MyFutureV2UiState.BoxView -> {
            val currentBox = currentUiState.box
            // A non-null `filteredBoxChildren` replaces the box's own children for the header,
            // content and footer sections. The title check below still reads
            // `currentBox.children`.
            val boxChildren =
                currentUiState.filteredBoxChildren ?: currentBox?.children
            // HEADER BOX
            boxChildren?.filterIsInstance<MyFutureBox>()?.filter { it.type == MyFutureBoxType.HEADER }
                .orEmpty().forEach { headerChild ->
                    myFutureBoxView(viewModel, headerChild, sponsorInfoImageSize)
                }
            // FILTERS TAGS
            if (filters.value.isNotEmpty()) {
                // The filter row spans both columns and sits between headers and content. It is
                // added only when at least one filter exists.
                item(span = { GridItemSpan(2) }) {
                    MyFutureBoxesFilters(filters = filters.value) {
                        viewModel.onFilterBoxClicked(it)
                    }
                }
            }
            // TITLE
            val nonHeaderFirstChild = currentBox?.children?.firstOrNull {
                if (it is MyFutureBox && it.type == MyFutureBoxType.HEADER) {
                    false
                } else {
                    true
                }
            }
            if (nonHeaderFirstChild is MyFutureBox) {
                if (nonHeaderFirstChild.title.isNullOrBlank()) {
                    item(span = { GridItemSpan(2) }) {
                    }
                }
            }
            // CONTENT
            val filteredChildren =
                boxChildren?.filter {
                    // Headers and footers are removed here because they get their own sections
                    // before and after the content.
                    if (it is MyFutureBox && (it.type == MyFutureBoxType.HEADER || it.isFooter)) false else true
                }
            // If the first remaining child is a `SponsorInfo`, the whole current box is drawn
            // once, so its type picks the grid. `myFutureBoxView` then reads `currentBox.children`
            // directly. Otherwise each box child is drawn on its own, and non-box children are
            // skipped.
            if (filteredChildren?.firstOrNull() is SponsorInfo) {
                myFutureBoxView(viewModel, currentBox, sponsorInfoImageSize)
            } else {
                filteredChildren.orEmpty().forEach { child ->
                    if (child is MyFutureBox) {
                        myFutureBoxView(viewModel, child, sponsorInfoImageSize)
                    }
                }
            }
            // FOOTER BOX
            boxChildren?.filterIsInstance<MyFutureBox>()?.filter { it.isFooter }.orEmpty()
                .forEach { headerChild ->
                    myFutureBoxView(viewModel, headerChild, sponsorInfoImageSize)
                }
        }
        else -> {

        }
    }
}

/**
 * Search variant of the screen, with no id parameter and no toolbar. It always loads search data
 * for the root box.
 */
@Composable
fun MyFutureSearchScreen(
    viewModel: MyFutureV2ViewModel = viewModel(
        factory = MyFutureViewModelsFactory()
    )
) {
    viewModel.observeCommonStates()

    // Keyed on `Unit`, so the load runs once per entry into composition, not on recomposition.
    LaunchedEffect(key1 = Unit) {
        viewModel.loadSearchBoxDataForRootBox()
    }

    val sponsorInfoImageSize = remember {
        mutableStateMapOf<String, Dp>()
    }

    // Remembers the view model's state holder object. Reading `.value` below still observes every
    // change made to it.
    val uiState = remember { viewModel.uiState }
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        if (uiState.value is MyFutureV2UiState.Loading) {
            LoaderView()
        } else {
            LazyVerticalGrid(
                modifier = Modifier
                    .fillMaxSize(),
                columns = GridCells.Fixed(2),
                contentPadding = PaddingValues(start = 0.dp, top = 16.dp, end = 0.dp, bottom = 16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                myFutureSearchGridContent(viewModel, sponsorInfoImageSize, uiState)
            }
        }
    }
}

/**
 * The search field is added before any state check, so it stays on screen whatever the current
 * state is.
 */
private fun LazyGridScope.myFutureSearchGridContent(
    viewModel: MyFutureV2ViewModel,
    sponsorInfoImageSize: SnapshotStateMap<String, Dp>,
    uiState: MutableState<MyFutureV2UiState>,
) {
    // `openKeyboardImmediately` is true, so the keyboard opens as soon as the field is shown. Each
    // edit is passed to `onSearchValueChange`.
    myFutureSearchTextField(query = viewModel.query, openKeyboardImmediately = true) {
        viewModel.onSearchValueChange(it)
    }
    item(span = { GridItemSpan(2) }) {
    }
    when (val currentUiState = uiState.value) {
        is MyFutureV2UiState.BoxSearchView -> {

            // The type of the current box picks the layout. `SPECIAL_OPS_LIST` uses the
            // special-ops grid; any other type, or a null box, uses the plain sponsor-info grid.
            // Both get null id and title because results are not tied to a box.
            if (MyFutureBoxType.SPECIAL_OPS_LIST == currentUiState.currentBox?.type) {
                myFutureSpecialOpsGridView(
                    boxId = null,
                    boxTitle = null,
                    sponsorInfos = currentUiState.sponsorInfos,
                    sizeMap = sponsorInfoImageSize,
                    onSponsorInfoClicked = {
                        viewModel.onSponsorInfoClicked(it)
                    },
                    onSponsorInfoVisible = { visible, it ->
                        if (visible) {
                            // Only becoming visible is reported. `listOfNotNull` turns a null id
                            // into an empty list instead of a list holding null.
                            viewModel.onSponsorInfosVisible(listOfNotNull(it.id))
                        }
                    }
                )
            } else {
                myFutureSponsorInfoGridView(
                    boxId = null,
                    boxTitle = null,
                    sponsorInfos = currentUiState.sponsorInfos,
                    sizeMap = sponsorInfoImageSize,
                    onSponsorInfoClicked = {
                        viewModel.onSponsorInfoClicked(it)
                    },
                    onSponsorInfoVisible = { visible, it ->
                        if (visible) {
                            viewModel.onSponsorInfosVisible(listOfNotNull(it.id))
                        }
                    }
                )
            }
        }
        else -> {

        }
    }
}

/**
 * Maps one box to grid items by its type and calls itself for nested sub-boxes, so a tree is
 * flattened into rows depth first. A null box or an unhandled type adds nothing. `boxTitle` turns
 * a null title into "" for views that need a String, while `myFutureTitleView` gets the raw
 * nullable title.
 */
fun LazyGridScope.myFutureBoxView(
    viewModel: MyFutureV2ViewModel,
    box: MyFutureBox?,
    sizeMap: Map<String, Dp>,
) {
    if (box == null) return
    val boxTitle = box.title.orEmpty()
    when (box.type) {
        MyFutureBoxType.ACTION_BUTTONS -> {
            // Uses all descendant boxes, not only direct children, both for the visibility test
            // and for the buttons.
            val children = box.boxesChildrenDescendants
            // When the box has no events, no requests and no descendant boxes, nothing is added,
            // not even its title.
            if (box.hasEvents || box.hasRequests || children.isNotEmpty()) {
                myFutureTitleView(title = box.title)
                myFutureActionButtonsView(
                    parentBox = box,
                    childrenBoxes = children,
                    onButtonBoxClicked = { event -> viewModel.onMyFutureBoxClicked(event) },
                    onAgendaButtonClicked = { viewModel.onAgendaButtonClicked() },
                    onRequestsButtonClicked = { viewModel.onRequestsButtonClicked() },
                    onCareersButtonClicked = viewModel::onCareersFavoritesButtonClicked,
                    onSwipeSchoolButtonClicked = viewModel::onSwipeSchoolButtonClicked
                )
            }
        }
        MyFutureBoxType.HEADER -> {
            // Only box children go to the header view; other child kinds are dropped.
            val headerChildren = box.children?.filterIsInstance<MyFutureBox>().orEmpty()
            myFutureHeaderView(headerChildren) {
                viewModel.onMyFutureBoxClicked(it)
            }
        }
        MyFutureBoxType.BOX_BUTTONS -> {
            // Only the first child is checked, and only when it is a box; a non-box first child
            // gives null here.
            val boxToSearch = box.children?.firstOrNull() as? MyFutureBox
            // Hidden only when the first child is a `SPONSORINFOS_LIST` with no flat
            // `SPONSORINFO_IN_BOX` child. For example, an empty such list hides the button, while
            // a null first child or any other type shows it.
            val showBoxContainingSponsorInfo = when(boxToSearch?.type) {
                MyFutureBoxType.SPONSORINFOS_LIST -> {
                    boxToSearch?.getFlatChildByType(ContentChildType.SPONSORINFO_IN_BOX).orEmpty().isNotEmpty()
                }
                else -> {
                    true
                }
            }
            if (showBoxContainingSponsorInfo) {
                myFutureButtonBoxView(viewModel = viewModel, box = box) {
                    viewModel.onMyFutureBoxClicked(it)
                }
            }
        }
        MyFutureBoxType.SPONSORINFOS_LIST -> {
            // Sponsor infos and sub-boxes are split out of the same children list. Sponsor infos
            // win in the `when` below, so a box holding both never draws its sub-boxes, and a box
            // holding neither adds nothing.
            val sponsorInfos = box.children?.filterIsInstance<SponsorInfo>().orEmpty()
            val subBoxes = box.children?.filterIsInstance<MyFutureBox>().orEmpty()
            when {
                sponsorInfos.isNotEmpty() -> {
                    myFutureSponsorInfoGridView(
                        boxId = box.id.orEmpty(),
                        boxTitle = boxTitle,
                        sponsorInfos = sponsorInfos,
                        sizeMap = sizeMap,
                        onSponsorInfoClicked = {
                            viewModel.onSponsorInfoClicked(it)
                        },
                        onSponsorInfoVisible = { visible, it ->
                            if (visible) {
                                viewModel.onSponsorInfosVisible(listOfNotNull(it.id))
                            }
                        }
                    )
                }
                subBoxes.isNotEmpty() -> {
                    myFutureTitleView(title = box.title)
                    // Recursion is depth first: each sub-box's rows come right after this title,
                    // in child order.
                    subBoxes.forEach { myFutureBoxView(viewModel, it, sizeMap) }
                }
            }
        }
        // `DEFAULT` and `SPECIAL_OPS_LIST` share the special-ops grid, which also gets the careers
        // flag and banner click. Search results of the same type use this grid without them.
        MyFutureBoxType.DEFAULT, MyFutureBoxType.SPECIAL_OPS_LIST -> {
            val sponsorInfos = box.children?.filterIsInstance<SponsorInfo>().orEmpty()
            val subBoxes = box.children?.filterIsInstance<MyFutureBox>().orEmpty()
            when {
                sponsorInfos.isNotEmpty() -> {
                    myFutureSpecialOpsGridView(
                        boxId = box.id.orEmpty(),
                        boxTitle = boxTitle,
                        sponsorInfos = sponsorInfos,
                        sizeMap = sizeMap,
                        onSponsorInfoClicked = {
                            viewModel.onSponsorInfoClicked(it)
                        },
                        onSponsorInfoVisible = { visible, it ->
                            if (visible) {
                                viewModel.onSponsorInfosVisible(listOfNotNull(it.id))
                            }
                        },
                        hasCareers = box.hasCareers,
                        onCareersBannerClicked = viewModel::onCareersBannerClicked
                    )
                }
                subBoxes.isNotEmpty() -> {
                    myFutureTitleView(title = box.title)
                    subBoxes.forEach { myFutureBoxView(viewModel, it, sizeMap) }
                }
            }
        }
        MyFutureBoxType.LARGE_SPONSOR_INFO_LIST -> {
            val sponsorInfos = box.children?.filterIsInstance<SponsorInfo>().orEmpty()
            val subBoxes = box.children?.filterIsInstance<MyFutureBox>().orEmpty()
            when {
                sponsorInfos.isNotEmpty() -> {
                    // The large list gets no size map and no visibility callback, so only clicks
                    // are reported from it.
                    myFutureLargeSponsorInfoListView(
                        title = boxTitle,
                        items = sponsorInfos,
                        onClick = {
                            viewModel.onSponsorInfoClicked(it)
                        }
                    )
                }
                subBoxes.isNotEmpty() -> {
                    myFutureTitleView(title = box.title)
                    subBoxes.forEach { myFutureBoxView(viewModel, it, sizeMap) }
                }
            }
        }
        MyFutureBoxType.SHELF -> {
            // Only box children become shelf items.
            val shelfChildren = box.children?.filterIsInstance<MyFutureBox>().orEmpty()
            myFutureShelfGridView(title = boxTitle, items = shelfChildren) {
                viewModel.onMyFutureBoxClicked(it)
            }
        }
        MyFutureBoxType.LARGE_SLIDER -> {
            // Both sliders take all descendant boxes, not just direct children, so nested boxes
            // appear as slides in the same row.
            myFutureLargeSliderView(
                boxTitle,
                box.boxesChildrenDescendants,
            ) {
                viewModel.onMyFutureBoxClicked(it)
            }
        }
        MyFutureBoxType.SMALL_SLIDER -> {
            myFutureSmallSliderView(
                boxTitle,
                box.boxesChildrenDescendants,
            ) {
                viewModel.onMyFutureBoxClicked(it)
            }
        }
        else -> {

        }
    }
}
