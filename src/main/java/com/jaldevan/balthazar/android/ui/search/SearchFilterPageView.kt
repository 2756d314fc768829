/*
 * Builds the search filter page, which lists one block of selectable tags for each temporary facet
 * filter held by SearchViewModel, with Reset and Validate buttons pinned at the bottom.
 * SearchFilterPageView orders the facets and their values, then passes each facet to
 * FilterByField. FilterByField toggles a tag's title in the facet's filteredValues and reports the
 * new state back. The page then calls viewModel.filterSelectedUpdate and compares the filtered
 * values against a snapshot taken when the page was first composed. Validate is enabled only while
 * that comparison finds a difference.
 */
package com.jaldevan.balthazar.android.ui.search

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.core.utils.CollectionsUtils
import com.jaldevan.balthazar.android.search.model.FacetFilter
import com.jaldevan.balthazar.android.search.model.FacetFilterValue
import com.jaldevan.balthazar.android.search.model.SearchResult
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredLargeBorderCircularProgressButton
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredLargeCircularProgressButton
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderView
import com.jaldevan.balthazar.android.ui.core.compose.components.SelectableTagView
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingXLarge
import com.jaldevan.jaldevan.R

@Composable
fun SearchFilterPageView(viewModel: SearchViewModel, onValidate: () -> Unit, onResetFilters: () -> Unit, onBackPressed: () -> Unit) {
    val searchResults = remember {
        // The snapshot is taken once, on first composition, and the change check compares against
        // it. When uiState is not SearchDone, an empty SearchResult is used, so the comparison
        // runs against its facetFilters.
        mutableStateOf((viewModel.uiState as? SearchViewModel.UiState.SearchDone)?.searchResults ?: SearchResult())
    }
    val hasChanges = remember {
        mutableStateOf(false)
    }
    val isLoadingFacets = remember {
        viewModel.isFilterLoadingFacets
    }
    // With no temporary filters there is nothing to show, so onBackPressed is called once from
    // an effect instead of drawing an empty page.
    if (viewModel.temporaryFacetFilters.isNotEmpty()) {
        Box(
            modifier = Modifier.fillMaxSize().background(Color.White),
            contentAlignment = Alignment.BottomCenter
        ) {
            Column(
                modifier = Modifier.fillMaxSize().padding(horizontal = paddingMedium).verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            )
            {
                // Facets are ordered by their position in getFacetOrder(). A field missing from
                // that map gives a null key, and compareValues places null before any number, so
                // such facets come first.
                viewModel.temporaryFacetFilters.sortedBy {
                    viewModel.getFacetOrder()[it.fieldNameFilter.fieldName]
                }.forEach { facetFilter ->
                    val currentFacetField = viewModel.getFacetFieldConf(facetFilter.fieldNameFilter.fieldName)
                    // Maps each configured value title to its index in the facet configuration.
                    // With duplicate titles, toMap keeps the last index.
                    val valuesByFacetFilterValuesOrder = currentFacetField?.values?.mapIndexed { index, algoliaFacetValue ->
                        Pair(algoliaFacetValue.title, index)
                    }?.toMap()
                    // With forceOrder, values follow the configured order. A title absent from the
                    // configuration gets a null index and sorts ahead of all configured ones.
                    val orderedValues = if (valuesByFacetFilterValuesOrder != null && currentFacetField?.forceOrder == true) {
                        facetFilter.allValues.toList().sortedWith { o1, o2 ->
                            compareValues(valuesByFacetFilterValuesOrder[o1.title], valuesByFacetFilterValuesOrder[o2.title])
                        }
                    } else {
                        // Not ordered -> most frequent options first
                        facetFilter.allValues.toList().sortedWith { o1, o2 ->
                            // If displayFirstPosition is set to true, the value should be at the beginning of the list
                            val displayFirstPositionComparator = compareByDescending<FacetFilterValue> { it.forceDisplayFirstPosition }
                            // Values flagged forceDisplayFirstPosition come first, then higher
                            // counts. For example, A(count 3), B(count 9, flagged) and C(count 7)
                            // end up as B, C, A.
                            val result = displayFirstPositionComparator.compare(o1, o2)
                            if (result != 0) {
                                result
                            } else {
                                // The arguments are swapped so that counts sort in descending
                                // order.
                                return@sortedWith compareValues(o2.count, o1.count)
                            }
                        }
                    }
                    // Move the "not used" options to the end of the list
                    facetFilter.allValues = orderedValues.sortedByDescending { value ->
                        viewModel.currentSearchResult?.facetFilters
                            ?.filter { it.fieldNameFilter == facetFilter.fieldNameFilter }
                            ?.firstOrNull()
                            ?.filteredValues
                            ?.contains(value.title) ?: true
                    }
                    // This call receives allValues after reassignment. sortedByDescending is
                    // stable, so each group keeps its prior order. When currentSearchResult has no
                    // facet with the same fieldNameFilter, every key is true and the order is
                    // unchanged.
                    FilterByField(
                        fieldLabel = currentFacetField?.title ?: "",
                        facetFilter = facetFilter,
                        maxValues = currentFacetField?.maxShownFacets,
                        viewModel = viewModel,
                        onFilterValuePressed = { isSelected, value ->
                            viewModel.filterSelectedUpdate(facetFilter.fieldNameFilter, isSelected, value)
                            hasChanges.value = !CollectionsUtils.listsEqual(searchResults.value.facetFilters.map { it.filteredValues }, viewModel.temporaryFacetFilters.map { it.filteredValues })
                        }
                    )
                }
                // The content is padded by 2 × paddingXLarge + paddingMedium so the last facet can
                // scroll clear of the button row that overlays the bottom of the Box.
                Spacer(modifier = Modifier.height(paddingXLarge + paddingXLarge + paddingMedium))
            }
            // Declared after the Column inside a BottomCenter-aligned Box, so the row is drawn
            // over the bottom of the scrolling content.
            Row(
                modifier = Modifier.padding(top = paddingLarge, bottom = paddingXLarge),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                val reset = stringResource(id = R.string.searchScreen_filters_reset)
                // The change check runs after onResetFilters, so hasChanges reflects whatever the
                // reset left in temporaryFacetFilters.
                ColoredLargeBorderCircularProgressButton(
                    modifier = Modifier.weight(1f).fillMaxWidth().padding(start = paddingMedium, end = paddingSmall),
                    label = reset,
                    onClick = {
                        onResetFilters()
                        hasChanges.value = !CollectionsUtils.listsEqual(searchResults.value.facetFilters.map { it.filteredValues }, viewModel.temporaryFacetFilters.map { it.filteredValues })
                    },
                    buttonBorderColor = AppTheme.alternateColor
                )
                val validate = stringResource(id = R.string.common_validate)
                // Validate stays disabled until a tag press or a reset makes the temporary
                // filtered values differ from the snapshot.
                ColoredLargeCircularProgressButton(
                    modifier = Modifier.weight(1f).fillMaxWidth().padding(start = paddingSmall, end = paddingMedium),
                    label = validate,
                    onClick = {
                        onValidate()
                    },
                    enabled = hasChanges.value,
                    buttonBackgroundColor = AppTheme.alternateColor
                )
            }
            if (isLoadingFacets.value) {
                // Drawn last in the Box, so this half-transparent white layer covers both the list
                // and the buttons while facets load.
                Box(modifier = Modifier.fillMaxSize().background(Color.White.copy(alpha = .5f)), contentAlignment = Alignment.Center) {
                    LoaderView()
                }
            }
        }
    } else {
        // Keyed on Unit, the effect runs once each time this branch enters composition, not on
        // every recomposition.
        LaunchedEffect(Unit) {
            onBackPressed()
        }
    }
}

@Composable
fun FilterByField(fieldLabel: String, facetFilter: FacetFilter, maxValues: Int?, viewModel: SearchViewModel, onFilterValuePressed: (Boolean, String) -> Unit) {
    // Each facet block has its own expanded flag, and it starts collapsed.
    val expanded = remember { mutableStateOf(false) }

    // A facet with zero or one value draws nothing at all, not even its divider or label.
    if (facetFilter.allValues.size <= 1) {
        return
    }

    HorizontalDivider(modifier = Modifier.fillMaxWidth().padding(horizontal = paddingMedium), thickness = 1.dp, color = AppTheme.cardBorderColor)

    Text(
        modifier = Modifier.padding(top = paddingMedium),
        text = fieldLabel,
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold
    )

    FlowRow(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = paddingMedium),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // When collapsed and maxValues is set, only the first maxValues tags are shown. For
        // example, with 10 values and maxValues 4, 4 tags appear until the user expands the block,
        // which then shows all 10.
        facetFilter.allValues.toList().take(if (!expanded.value && maxValues != null) maxValues else facetFilter.allValues.size).forEach {
            val tagTitle = it.title
            val isSelected = facetFilter.filteredValues.contains(it.title)
            // Holds a drawable id for titles the view model reports as locked, and null otherwise.
            // It is passed to the tag as its image.
            val isHidden = if (viewModel.isContentLocked(it.title)) R.drawable.ic_nomadplus_diamant else null

            SelectableTagView(
                title = tagTitle,
                isSelected = isSelected,
                imageId = isHidden,
                onClicked = {
                    val wasSelected = facetFilter.filteredValues.contains(it.title)
                    if (!wasSelected) {
                        facetFilter.filteredValues.add(it.title)
                    } else {
                        facetFilter.filteredValues.remove(it.title)
                    }
                    onFilterValuePressed((!wasSelected), it.title)
                }
            )

        }
    }

    // The expand/collapse toggle appears only when maxValues is set and there are more values than
    // maxValues.
    if (maxValues != null && maxValues < facetFilter.allValues.size) {
        Row(
            modifier = Modifier
                .padding(start = paddingSmall)
                .fillMaxWidth()
                .clickable(onClick = {
                    expanded.value = !expanded.value
                }),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (expanded.value) {
                Text(text = stringResource(R.string.searchScreen_filters_reduce), color = AppTheme.alternateColor, fontSize = 16.sp)
            } else {
                Text(text = stringResource(R.string.searchScreen_filters_extend), color = AppTheme.alternateColor, fontSize = 16.sp)
            }
            // The arrow is rotated 180° when expanded. A 360° rotation renders the same as no
            // rotation, so the collapsed state shows the drawable as is. The painter comes from a
            // different R class than the strings above.
            Icon(
                modifier = Modifier.size(25.dp).padding(start = paddingSmall).rotate(if (expanded.value) 180f else 360f),
                painter = painterResource(id = com.jaldevan.balthazar.android.R.drawable.ic_arrow_down),
                tint = AppTheme.alternateColor,
                contentDescription = null
            )
        }
    }
}
