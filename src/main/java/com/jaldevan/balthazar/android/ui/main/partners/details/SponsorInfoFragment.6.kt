package com.jaldevan.balthazar.android.ui.main.partners.details

import androidx.compose.foundation.ScrollState
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoContent
import com.jaldevan.balthazar.android.ui.core.compose.components.AutoSizeText
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Draws one tab per sponsor info section; the tab of the current section uses the sponsor color.
@Composable
private fun SponsorInfoContentTabs(
    uiState: SponsorInfoUIState,
    selectedTabIndex: MutableState<Int>,
    matchingScrollTabIndex: Int,
    sponsorColor: Color,
    coroutineScope: CoroutineScope,
    scrollState: ScrollState,
    scrollToSectionsPositions: MutableState<Map<Int, Float>>,
    fixedLinesCount: Boolean,
    onSectionTabClicked: (sectionContent: SponsorInfoContent) -> Unit
) {
    val sponsorInfoContentList = uiState.sponsorInfoContentList
    // An empty section list draws no tabs.
    sponsorInfoContentList.forEachIndexed { index, item ->
        val isSelected = selectedTabIndex.value == matchingScrollTabIndex
        Tab(
            selected = isSelected,
            onClick = remember(
                coroutineScope,
                scrollState,
                scrollToSectionsPositions,
                index,
                selectedTabIndex,
                onSectionTabClicked,
                item
            ) {
                {
                    // animateScrollTo suspends, so the click work runs in a coroutine. The index
                    // is set before scrolling so the tab recolors at once. The callback fires only
                    // after the scroll animation ends.
                    coroutineScope.launch {
                        selectedTabIndex.value = index
                        // With no recorded position for this index, nothing scrolls but the
                        // callback still fires. The Float offset is truncated to whole pixels,
                        // e.g. 312.7 becomes 312.
                        scrollToSectionsPositions.value[index]?.let { position ->
                            scrollState.animateScrollTo(position.toInt())
                        }
                        onSectionTabClicked(item)
                    }
                }
            },
            text = {
                if (fixedLinesCount) {
                    // The text color is set explicitly from selectedTabIndex, not from the Tab's
                    // content colors. A null title shows as empty text.
                    AutoSizeText(
                        text = item.title.orEmpty(),
                        color = if (selectedTabIndex.value == index) sponsorColor else AppTheme.textLighterColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                        maxLines = 2,
                    )
                } else {
                    // Unlike the fixed-lines branch, this text has no line limit.
                    Text(
                        text = item.title.orEmpty(),
                        color = if (selectedTabIndex.value == index) sponsorColor else AppTheme.textLighterColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            },
            selectedContentColor = sponsorColor,
            unselectedContentColor = AppTheme.textDefaultColor
        )
    }
}
