/*
 * Shows search facets as selectable filter chips in a full-screen dialog that slides in from the
 * right, with one section per facet and an optional limit on how many values a section shows
 * before it is expanded. The panel keeps no selection state of its own: each chip reads its
 * selection from the facet's filteredValues and reports clicks upward with the facet attached.
 * Opening works by composing with the `show` state false and then flipping it to true. A dismiss
 * request flips it back, and the exit animation runs. When the animated content leaves the
 * composition, the DisposableEffect calls onClosed.
 */
package com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance.steps

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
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
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import com.jaldevan.balthazar.android.search.model.SearchFacet
import com.jaldevan.balthazar.android.ui.core.compose.components.AlternateColorLargeButton
import com.jaldevan.balthazar.android.ui.core.compose.components.FilterView
import com.jaldevan.balthazar.android.ui.core.compose.components.ShadowBottom
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.jaldevan.R
import kotlin.collections.take

/**
 * Facets are rendered in list order. onFilterClicked receives the facet, the clicked value and
 * that value's selection state before the click, so the caller has to apply the toggle itself.
 * onClosed is reached from the close button, the validate button and the disposal of the animated
 * content.
 */
@Composable
fun SearchFiltersPanel(
    facets: List<SearchFacet>,
    onFilterClicked: (facet: SearchFacet, value: String, selected: Boolean) -> Unit,
    onClosed: () -> Unit
) {
    // Starting false is what lets AnimatedVisibility run its enter transition; composing with true
    // would show the panel without sliding it in.
    var show by remember {
        mutableStateOf(false)
    }

    // Attach a `show` state to the composable.
    // This loads the composable initially with `show=false`.
    // When the composable enters the composition, `show` is
    // immediately set to `true`, which starts the `AnimatedVisibility` animation.
    LaunchedEffect(Unit) {
        show = true
    }

    // A back press or outside tap only sets `show` to false. onClosed is not called here; it comes
    // later, from onDispose, once the exit slide has finished and the content is removed.
    // usePlatformDefaultWidth = false lets the dialog window span the full screen width.
    Dialog(
        onDismissRequest = {
            show = false
        },
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false
        )
    ) {
        // Make the background transparent
        val view = LocalView.current
        (view.parent as? DialogWindowProvider)?.window?.setDimAmount(0f)

        // Full screen layout, the panel uses the whole width
        Box(
            modifier = Modifier
                .fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // Show animation
            AnimatedVisibility(
                visible = show,
                enter = slideInHorizontally(
                    animationSpec = tween(300),
                    initialOffsetX = { fullWidth -> fullWidth }
                ) + fadeIn(tween(300)),
                exit = slideOutHorizontally(animationSpec = tween(300), targetOffsetX = { width -> width })
            ) {
                // Notify when the panel leaves the composition
                DisposableEffect(Unit) {
                    // This runs when AnimatedVisibility drops its content after the exit
                    // animation, and also whenever the whole dialog leaves the composition.
                    onDispose {
                        onClosed()
                    }
                }

                // Three regions are stacked top to bottom: the header, the weighted list and the
                // validate button.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(AppTheme.cardBackgroundColor),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    // The title's 100.dp horizontal padding keeps the centred text clear of the
                    // close button at the start edge. The minimum height of 60.dp gives the header
                    // a fixed floor.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(min = 60.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // Close button
                        IconButton(
                            onClick = onClosed,
                            modifier = Modifier
                                .padding(horizontal = paddingMedium)
                                .align(Alignment.CenterStart)
                        ) {
                            Icon(imageVector = Icons.Default.Close, contentDescription = null)
                        }

                        // Title
                        Text(
                            modifier = Modifier.padding(horizontal = 100.dp),
                            text = stringResource(id = R.string.searchScreen_filters_title),
                            fontWeight = FontWeight.ExtraBold,
                            textAlign = TextAlign.Center
                        )
                    }

                    // Shadow below the header
                    ShadowBottom(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(1.dp)
                    )

                    // weight(1f) gives the list whatever height is left between the header and the
                    // button, so the button stays on screen however many facets there are.
                    LazyColumn(
                        modifier = Modifier
                            .supportWideScreen()
                            .padding(horizontal = paddingScreen)
                            .weight(1.0f, fill = true)
                    ) {
                        // Keying remember on onFilterClicked and facet keeps the bound lambda the
                        // same across recompositions. A new lambda is built only when one of those
                        // two changes.
                        itemsIndexed(facets) { index, facet ->

                            val onFilterClickedForFacet = remember(onFilterClicked, facet) {
                                { filterValue: String, selected: Boolean ->
                                    onFilterClicked(facet, filterValue, selected)
                                }
                            }

                            // Show a section for each facet
                            FiltersSection(
                                facet = facet,
                                onFilterClicked = onFilterClickedForFacet
                            )

                            // Dividers go only between sections. With 3 facets lastIndex is 2, so
                            // dividers follow indices 0 and 1 and none follows the last. An empty
                            // list produces no sections, only the footer.
                            if (index < facets.lastIndex) {
                                HorizontalDivider(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(top = 20.dp),
                                    color = Color(0xFFE9E9E9)
                                )
                            }
                        }

                        // Empty footer
                        item {
                            // The 80.dp of trailing space lets the last section scroll up past the
                            // bottom edge of the list.
                            Spacer(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(80.dp)
                            )
                        }
                    }

                    // Validation calls onClosed directly instead of setting `show` to false, so
                    // this path does not go through the dismiss handling.
                    AlternateColorLargeButton(
                        modifier = Modifier
                            .supportWideScreen()
                            .padding(
                                start = paddingLarge,
                                end = paddingLarge,
                                top = 0.dp,
                                bottom = 24.dp
                            ),
                        label = stringResource(id = R.string.common_validate),
                        onClick = {
                            onClosed()
                        }
                    )
                }
            }
        }
    }
}

/**
 * Renders one facet in three parts: a title, a flow of value chips, and a toggle row that appears
 * only when the value count exceeds the facet's limit.
 */
@Composable
private fun FiltersSection(
    facet: SearchFacet,
    onFilterClicked: (
        value: String,
        selected: Boolean
    ) -> Unit
) {
    // A null limit means no limit: every value is shown and the toggle row never appears.
    val maxShownFacets = facet.config.maxShownFacets
    val reorderedValuesForDisplay = facet.reorderedValuesForDisplay
    // With a limit of 5, a facet with 3 values starts expanded. One with 8 values starts
    // collapsed. One with exactly 5 values starts collapsed, but take(5) still shows all five and
    // the toggle row stays hidden.
    val isExpandedInitialValue =
        (maxShownFacets == null || reorderedValuesForDisplay.size < maxShownFacets)
    // Without a key, this state is not recomputed if a different facet is later passed at the same
    // position.
    var isExpanded by remember { mutableStateOf(isExpandedInitialValue) }

    // Title
    Text(
        modifier = Modifier.padding(
            top = 24.dp,
            bottom = 16.dp
        ),
        text = facet.config.title ?: "",
        fontSize = 16.sp,
        fontWeight = FontWeight.SemiBold
    )

    // Filter items
    FlowRow(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {

        // The collapsed branch only happens when a limit exists, so the null fallback inside it
        // only satisfies the type.
        val valuesToDisplay = if (isExpanded) {
            reorderedValuesForDisplay
        } else {
            // For example, 8 values with a limit of 5 gives the first 5 values of
            // reorderedValuesForDisplay.
            val maxFacets = maxShownFacets ?: reorderedValuesForDisplay.size
            reorderedValuesForDisplay.take(maxFacets)
        }

        // Values are limited before the zero-count check below. If 2 of the first 5 values have a
        // count of 0, the collapsed section shows only 3 chips.
        valuesToDisplay.forEach { facetValue ->

            val isSelected = facet.filteredValues.contains(facetValue.value)

            // Values with a count of 0 get no chip at all, so they cannot be clicked.
            if (facetValue.count > 0) {
                // The chip label combines value and count, such as "Paris (12)". Keying remember
                // on isSelected rebuilds the click lambda when the selection changes, so it always
                // reports the current state.
                FilterView(
                    title = "${facetValue.value} (${facetValue.count})",
                    isSelected = isSelected,
                    false,
                    onClicked = remember(onFilterClicked, facetValue, isSelected) {
                        { onFilterClicked(facetValue.value, isSelected) }
                    }
                )
            }
        }
    }

    // See all
    if (maxShownFacets != null && maxShownFacets < reorderedValuesForDisplay.size) {
        // This matches the rule behind the initial collapsed state: a limit exists and there are
        // more values than it allows.
        Row(
            modifier = Modifier
                .padding(
                    start = paddingSmall,
                    top = 8.dp
                )
                .fillMaxWidth()
                .clickable {
                    // Flipping the state recomposes the FlowRow above with either the full list or
                    // the limited one.
                    isExpanded = !isExpanded
                },
            verticalAlignment = Alignment.CenterVertically
        ) {

            // The label offers the opposite of the current state: reduce while expanded, extend
            // while collapsed.
            if (isExpanded) {
                Text(
                    text = stringResource(id = R.string.searchScreen_filters_reduce),
                    fontSize = 16.sp,
                    color = AppTheme.alternateColor
                )
            } else {
                Text(
                    text = stringResource(id = R.string.searchScreen_filters_extend),
                    fontSize = 16.sp,
                    color = AppTheme.alternateColor
                )
            }

            // The arrow turns with the same state: 180 degrees flips the drawable while expanded,
            // and 360 degrees, a full turn, leaves it in its own orientation.
            Icon(
                modifier = Modifier
                    .size(25.dp)
                    .padding(start = paddingSmall)
                    .rotate(
                        if (isExpanded) {
                            180f
                        } else {
                            360f
                        }
                    ),
                painter = painterResource(id = com.jaldevan.balthazar.android.R.drawable.ic_arrow_down),
                contentDescription = null,
                tint = AppTheme.alternateColor
            )
        }
    }
}
