/*
 * Shows a modal bottom sheet that lists search result parents, lets the user tap one, and passes
 * it to a callback when the validate button is pressed. The caller owns the showBottomSheet flag,
 * while the current selection and the expand flag are remembered locally. The back button, the
 * sheet's dismiss request, the close icon and a successful validation all go through
 * dismissBottomSheet, which hides the sheet and clears both local states together. Up to ten
 * parents are listed until the user expands the list, and the selected row gets a highlight whose
 * corner shape depends on its position in the bordered box.
 */
package com.jaldevan.balthazar.android.ui.search

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.search.model.SearchResultParent
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredCircularProgressButton
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadBottomSheet
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingXLarge
import com.jaldevan.balthazar.android.ui.core.compose.utils.silentClickable
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.jaldevan.R

/**
 * The caller opens the sheet by setting showBottomSheet to true, and the sheet sets it back to
 * false on every close path. onItemSelected runs only from the validate button, and only when a
 * parent is selected.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SearchContentBottomSheet(
    showBottomSheet: MutableState<Boolean>,
    parentsToShow: List<SearchResultParent>,
    onItemSelected: (SearchResultParent) -> Unit
) {
    // Number of parents listed before the list has to be expanded
    val maxVisibleCount = 10
    // A parent is held here between the tap on its row and the press on validate. Clearing it in
    // dismissBottomSheet makes every reopening start with nothing selected and the validate button
    // disabled.
    val selectedParent: MutableState<SearchResultParent?> = remember {
        mutableStateOf(null)
    }
    // skipPartiallyExpanded = true opens the sheet straight to its full height instead of stopping
    // at a half-height state first.
    val bottomSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Flipped by the extend/reduce row and read by take() below. It is reset to false on close, so
    // a reopened sheet starts collapsed at maxVisibleCount rows.
    val expanded = remember { mutableStateOf(false) }

    // Manage the back button
    BackHandler(enabled = showBottomSheet.value) {
        // The handler is enabled only while the sheet is shown, so when it is hidden the default
        // back behaviour happens.
        dismissBottomSheet(showBottomSheet, selectedParent, expanded)
    }

    // Check if we need to show BottomSheet
    if (showBottomSheet.value) {
        // The sheet is composed only while showBottomSheet is true. Its dismiss request runs the
        // same reset as the back handler and the close icon.
        NomadBottomSheet(
            onDismissRequest = { dismissBottomSheet(showBottomSheet, selectedParent, expanded) },
            sheetState = bottomSheetState,
            containerColor = MaterialTheme.colorScheme.background,
            tonalElevation = 0.dp,
            content = {
                Box(
                    contentAlignment = Alignment.BottomCenter
                ) {
                    // The column scrolls so that a long expanded list still fits inside the sheet.
                    // The spacer at its end keeps its last content from staying hidden under the
                    // validate button overlaid at the bottom of the outer Box.
                    Column(
                        modifier = Modifier
                            .padding(horizontal = paddingMedium)
                            .verticalScroll(rememberScrollState()),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Title bar
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(bottom = paddingMedium),
                            contentAlignment = Alignment.CenterEnd
                        ) {
                            Text(
                                text = stringResource(id = R.string.searchScreen_contentSelection_title),
                                modifier = Modifier.fillMaxWidth(),
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Bold,
                                textAlign = TextAlign.Center
                            )
                            // The enclosing Box aligns its children to CenterEnd, so this icon
                            // sits on top of the full-width centred title at its right edge.
                            Image(
                                painter = painterResource(id = com.jaldevan.balthazar.android.R.drawable.ic_close_black_24dp),
                                contentDescription = null,
                                modifier = Modifier
                                    .padding(horizontal = 10.dp)
                                    .padding(bottom = 10.dp)
                                    .clickable { dismissBottomSheet(showBottomSheet, selectedParent, expanded) })
                        }


                        // Instruction
                        Text(
                            text = stringResource(id = R.string.searchScreen_contentSelection_message),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(bottom = paddingMedium),
                            fontSize = 18.sp,
                            textAlign = TextAlign.Center
                        )

                        // The border uses 8dp rounded corners. The selected-row backgrounds below
                        // round their top or bottom corners by the same 8dp so that the highlight
                        // follows this border.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .border(
                                    width = 2.dp,
                                    color = colorResource(id = R.color.pale_grey),
                                    shape = RoundedCornerShape(8.dp)
                                ),
                            contentAlignment = Alignment.TopStart
                        ) {

                            Column(
                                verticalArrangement = Arrangement.spacedBy(0.dp),
                            ) {
                                // take() gets the full size when expanded and maxVisibleCount
                                // otherwise, and take with a count at or above the size returns
                                // the whole list. For example, 14 parents show 10 rows collapsed
                                // and 14 expanded, while 6 parents show 6 either way. An empty
                                // list draws no rows, only the empty border.
                                parentsToShow
                                    .take(if (expanded.value) parentsToShow.size else maxVisibleCount)
                                    .forEachIndexed { index, parent ->
                                        if (index > 0) {
                                            // The index > 0 check draws dividers only between
                                            // rows, never above the first one.
                                            HorizontalDivider(
                                                modifier = Modifier.fillMaxWidth(),
                                                thickness = 2.dp,
                                                color = colorResource(id = R.color.pale_grey)
                                            )
                                        }
                                        // Three conditional backgrounds are chained: first row,
                                        // last row of the whole list, and rows in between. Each
                                        // compares selectedParent with == against this parent and
                                        // checks the index against parentsToShow.size, the full
                                        // list rather than the shown count. With a single parent,
                                        // index 0 is also size - 1, so both the top-rounded and
                                        // the bottom-rounded backgrounds apply to that row.
                                        Row(
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .silentClickable {
                                                    // Tapping a row replaces any earlier selection.
                                                    // Tapping the already selected row leaves it
                                                    // selected, because nothing here toggles it off.
                                                    selectedParent.value = parent
                                                }
                                                .then(
                                                    if (selectedParent.value == parent && index == 0) {
                                                        Modifier.background(
                                                            color = AppTheme.alternateLightColor,
                                                            shape = RoundedCornerShape(
                                                                topStart = 8.dp,
                                                                topEnd = 8.dp,
                                                                bottomEnd = 0.dp,
                                                                bottomStart = 0.dp
                                                            )
                                                        )
                                                    } else {
                                                        Modifier
                                                    }
                                                )
                                                .then(
                                                    if (selectedParent.value == parent && index == parentsToShow.size - 1) {
                                                        Modifier.background(
                                                            color = AppTheme.alternateLightColor,
                                                            shape = RoundedCornerShape(
                                                                topStart = 0.dp,
                                                                topEnd = 0.dp,
                                                                bottomEnd = 8.dp,
                                                                bottomStart = 8.dp
                                                            )
                                                        )
                                                    } else {
                                                        Modifier
                                                    }
                                                )
                                                .then(
                                                    if (selectedParent.value == parent && index < parentsToShow.size - 1 && index > 0) {
                                                        Modifier.background(
                                                            color = AppTheme.alternateLightColor
                                                        )
                                                    } else {
                                                        Modifier
                                                    }
                                                )

                                            ,
                                            horizontalArrangement = Arrangement.Start,
                                            verticalAlignment = Alignment.Top
                                        ) {
                                            // Only the parent's shortTitle is shown in each row.
                                            Text(text = parent.shortTitle, modifier = Modifier.padding(8.dp), fontSize = 16.sp)
                                        }
                                    }
                            }
                        }

                        // The toggle row exists only when some parents would be hidden. Exactly 10
                        // parents show no toggle, while 11 show it with one parent hidden until
                        // expanded.
                        if (maxVisibleCount < parentsToShow.size) {
                            Row(
                                modifier = Modifier
                                    .padding(start = paddingSmall)
                                    .padding(top = paddingSmall)
                                    .fillMaxWidth()
                                    .clickable { expanded.value = !expanded.value },
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // The label names the action the tap will perform: reduce while
                                // expanded, extend while collapsed.
                                if (expanded.value) {
                                    Text(
                                        text = stringResource(R.string.searchScreen_filters_reduce),
                                        color = AppThemeManager.alternateComposeColor,
                                        fontSize = 16.sp
                                    )
                                } else {
                                    Text(
                                        text = stringResource(R.string.searchScreen_filters_extend),
                                        color = AppThemeManager.alternateComposeColor,
                                        fontSize = 16.sp
                                    )
                                }
                                // The arrow is rotated 180 degrees while expanded. The 360-degree
                                // turn used while collapsed leaves it pointing as drawn.
                                Icon(
                                    painter = painterResource(com.jaldevan.balthazar.android.R.drawable.ic_arrow_down),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .size(25.dp)
                                        .padding(start = 8.dp)
                                        .rotate(if (expanded.value) 180f else 360f),
                                    tint = AppThemeManager.alternateComposeColor
                                )
                            }
                        }
                        // The height is two paddingXLarge plus one paddingMedium. This gives room
                        // at the end of the scroll so the last rows and the toggle can scroll
                        // above the button.
                        Spacer(modifier = Modifier.height(paddingXLarge + paddingXLarge + paddingMedium))
                    }

                    // The button is a sibling of the scrolling Column inside the
                    // BottomCenter-aligned Box, so it stays at the bottom of the sheet while the
                    // list scrolls beneath it. It is enabled only while a parent is selected.
                    ColoredCircularProgressButton(
                        modifier = Modifier
                            .defaultMinSize(minWidth = 180.dp)
                            .supportWideScreen()
                            .padding(top = paddingLarge, bottom = paddingLarge),
                        label = stringResource(id = R.string.common_validate),
                        onClick = {
                            // dismiss bottom sheet after selecting one parent
                            if (selectedParent.value != null) {
                                // The callback runs before the reset, so it receives the parent
                                // that is still stored. The !! rests on the null check just above.
                                onItemSelected(selectedParent.value!!)
                                dismissBottomSheet(showBottomSheet, selectedParent, expanded)
                            }
                        },
                        enabled = selectedParent.value != null,
                        buttonBackgroundColor = AppThemeManager.alternateComposeColor,
                        state = null,
                    )
                }
            }
        )
    }
}

/**
 * Hides the sheet and clears both the selection and the expand flag, so the next time the sheet
 * opens it starts empty and collapsed. It is called from the back handler, the sheet's dismiss
 * request, the close icon and the validate button.
 */
private fun dismissBottomSheet(showBottomSheet: MutableState<Boolean>, selectedParent: MutableState<SearchResultParent?>, expanded: MutableState<Boolean>) {
    showBottomSheet.value = false
    selectedParent.value = null
    expanded.value = false
}
