/*
 * Draws a row of equal-width friend tabs, each showing an optional tinted icon and a title, with
 * the selected tab colored and underlined. The caller owns the selection: it passes
 * selectedTabIndex in and gets the clicked index back through onTabClick, so the highlight moves
 * only when the caller recomposes with a new index. verticalMode switches every tab between a
 * stacked layout with a 24 dp icon and a side-by-side layout with an 18 dp icon.
 */
package com.jaldevan.balthazar.android.ui.friends.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmaller
import com.jaldevan.balthazar.android.ui.core.compose.utils.silentClickable
import com.jaldevan.balthazar.android.ui.friends.FriendTabType

/**
 * selectedTabIndex is matched against each list position, so a value outside 0 until tabs.size
 * leaves every tab unselected and draws no underline.
 */
@Composable
fun TabRowHeader(
    modifier: Modifier,
    verticalMode: Boolean = false,
    selectedTabIndex: Int,
    tabs: List<FriendTabType>,
    onTabClick: (tabIndex: Int) -> Unit
) {
    // The Row fills the width, so BottomCenter only matters when the caller's modifier makes the
    // Box taller than the row; the tabs then sit at its bottom edge.
    Box(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = Alignment.BottomCenter
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Every column gets weight 1f, so three tabs each take a third of the width whatever
            // their title length; an empty list draws an empty row.
            tabs.forEachIndexed { index, tab ->
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Icon, title and underline all use this one color, so they switch together
                    // when the selection changes.
                    val tint = if (selectedTabIndex == index) {
                        AppTheme.alternateColor
                    } else {
                        AppTheme.textLighterColor
                    }
                    if (verticalMode) {
                        Column(
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // tab.icon is used as a drawable resource id, and zero or a negative
                            // value means the tab shows only its title.
                            if (tab.icon > 0) {
                                Image(
                                    painter = painterResource(id = tab.icon),
                                    contentDescription = null,
                                    modifier = Modifier.size(24.dp),
                                    contentScale = ContentScale.Fit,
                                    colorFilter = ColorFilter.tint(tint)
                                )
                            }
                            // Only the title is clickable, not the icon or the rest of the column.
                            // Because padding comes before silentClickable in the chain, the 8 dp
                            // and 16 dp padding lies outside the touch area.
                            Text(
                                text = stringResource(tab.title),
                                modifier = Modifier
                                    .padding(top = 8.dp, bottom = 16.dp)
                                    .silentClickable { onTabClick(index) },
                                color = tint,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.SemiBold,
                                textAlign = TextAlign.Center
                            )
                        }
                    } else {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            if (tab.icon > 0) {
                                Image(
                                    painter = painterResource(id = tab.icon),
                                    contentDescription = null,
                                    modifier = Modifier.size(18.dp),
                                    contentScale = ContentScale.Fit,
                                    colorFilter = ColorFilter.tint(tint)
                                )
                            }
                            // The start padding separates the text from the icon, but it is
                            // applied even when no icon is drawn.
                            Text(
                                text = stringResource(tab.title),
                                modifier = Modifier
                                    .padding(vertical = paddingMedium)
                                    .padding(start = paddingSmaller)
                                    .silentClickable { onTabClick(index) },
                                color = tint,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.SemiBold,
                                textAlign = TextAlign.Center
                            )
                        }
                    }

                    // The 2 dp bar is added after the tab content, so it sits below it and spans
                    // the column's full weighted width. Unselected columns are 2 dp shorter
                    // because they have no bar.
                    if (selectedTabIndex == index) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(2.dp)
                                .background(AppTheme.alternateColor)
                        )
                    }
                }
            }
        }
    }
}
