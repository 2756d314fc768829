/*
 * Provides a themed tab row and a Compose wrapper around a classic ViewPager. NomadTabRow chooses
 * a fixed or a scrollable Material 3 row from the tab count, draws a custom secondary indicator
 * under the selected tab, builds the tabs through InternalTabs and emits a fading shadow strip
 * after the row. ComposeViewPager creates the ViewPager in an AndroidView factory and reports
 * swipes through onPageSelected. On update it scrolls to currentPageIndex, so the caller can hold
 * the index in state and keep tabs and pager in step.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import android.content.Context
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.viewpager.widget.ViewPager
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.views.viewpager.DirectionAllowedViewPager

@Composable
fun NomadTabRow(modifier: Modifier = Modifier,
                tabTitles: List<String>,
                selectedTabIndex: Int,
                onTabClicked: (Int) -> Unit) {
    // Five or more titles get a scrollable row with fixed 150dp tabs, for example six titles need
    // 900dp; four or fewer share the available width equally.
    if (tabTitles.size > 4) {
        ScrollableTabRow(selectedTabIndex = selectedTabIndex,
                         modifier = modifier,
                         indicator = { tabPositions ->
                             if (selectedTabIndex < tabPositions.size) {
                                 // The underline is drawn only while selectedTabIndex is below the
                                 // number of measured tab positions, so an index at or past the
                                 // tab count shows no indicator instead of failing on the list
                                 // lookup.
                                 with(TabRowDefaults) {
                                     SecondaryIndicator(modifier = Modifier.tabIndicatorOffset(tabPositions[selectedTabIndex])
                                                            // Wider inset when there are fewer than 3 tabs.
                                                            .padding(horizontal = if (tabTitles.size < 3) 40.dp else 16.dp),
                                                        color = AppTheme.alternateColor)
                                 }
                             }
                         },
                         divider = { /*Nothing*/ }) {
            // Passing true makes every tab a fixed 150dp wide, which is what lets the row scroll.
            InternalTabs(scrollableTabs = true,
                         tabTitles = tabTitles,
                         selectedTabIndex = selectedTabIndex,
                         onTabClicked = onTabClicked)
        }
    } else {
        // Same indicator rule as the scrollable branch: no underline unless the selected index
        // exists among the tab positions.
        TabRow(selectedTabIndex = selectedTabIndex,
               modifier = modifier,
               indicator = { tabPositions ->
                   if (selectedTabIndex < tabPositions.size) {
                       with(TabRowDefaults) {
                           SecondaryIndicator(modifier = Modifier.tabIndicatorOffset(tabPositions[selectedTabIndex])
                                                  // Wider inset when there are fewer than 3 tabs.
                                                  .padding(horizontal = if (tabTitles.size < 3) 40.dp else 16.dp),
                                              color = AppTheme.alternateColor)
                       }
                   }
               },
               divider = { /*Nothing*/ }) {
            InternalTabs(scrollableTabs = false,
                         tabTitles = tabTitles,
                         selectedTabIndex = selectedTabIndex,
                         onTabClicked = onTabClicked)
        }
    }
    // A 5dp strip fading from light gray to transparent acts as a shadow; where it lands relative
    // to the row depends on the caller's parent layout, and a Column places it directly below.
    Box(modifier = Modifier.height(5.dp)
                           .fillMaxWidth()
                           .background(brush = Brush.verticalGradient(colors = listOf(Color(0xFFEAEAEA), Color.Transparent))))
}

/**
 * Emits one Tab per title in list order, so the list position is the index handed to onTabClicked
 * and compared with selectedTabIndex.
 */
@Composable
private fun InternalTabs(scrollableTabs: Boolean,
                         tabTitles: List<String>,
                         selectedTabIndex: Int,
                         onTabClicked: (Int) -> Unit) {
    // The click lambda is remembered per callback and index, so each Tab keeps the same onClick
    // instance across recompositions until either of them changes.
    tabTitles.forEachIndexed { index, tabTitle ->
        Tab(selected = selectedTabIndex == index,
            onClick = remember(onTabClicked, index) { { onTabClicked(index) } },
            modifier = if (scrollableTabs) Modifier.width(150.dp) else Modifier,
            enabled = true,
            selectedContentColor = AppTheme.alternateColor,
            unselectedContentColor = AppTheme.textLighterColor,
            text = {
                AutoSizeText(text = tabTitle,
                             color = if (selectedTabIndex == index) AppTheme.alternateColor else AppTheme.textLighterColor,
                             fontSize = 16.sp,
                             fontWeight = FontWeight.SemiBold,
                             maxLines = 2)
            })
    }
}

/**
 * Hosts the ViewPager inside Compose, with currentPageIndex flowing in and page selections flowing
 * out through onPageSelected.
 */
@Composable
fun ComposeViewPager(modifier: Modifier,
                     pagerAdapter: DynamicFragmentPagerAdapter,
                     currentPageIndex: Int,
                     pagerOffscreenPageLimit: Int = 1,
                     onPageSelected: (Int) -> Unit) {
    // The factory closes over the adapter, page limit and callback; the listener it adds keeps
    // calling the onPageSelected captured when the view was built.
    val pagerFactory = remember(pagerAdapter, pagerOffscreenPageLimit, onPageSelected) {
        { context: Context ->
            DirectionAllowedViewPager(context, null).apply {
                // A generated id gives the pager a unique id, which Android view state saving
                // needs before it can restore the view.
                id = View.generateViewId()
                adapter = pagerAdapter
                offscreenPageLimit = pagerOffscreenPageLimit
                addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                        //Nothing.
                    }

                    // Only completed page selections are forwarded; scroll progress and scroll
                    // state changes are ignored.
                    override fun onPageSelected(position: Int) {
                        onPageSelected(position)
                    }

                    override fun onPageScrollStateChanged(state: Int) {
                        //Nothing.
                    }
                })
            }
        }
    }
    // Remembered on the index alone, so a new lambda, and a new scroll request, comes only when
    // currentPageIndex changes.
    val pagerUpdate = remember(currentPageIndex) {
        { viewPager: DirectionAllowedViewPager ->
            //Update the currently selected page.
            viewPager.post {
                viewPager.setCurrentItem(currentPageIndex, true)
            }
            // post returns a Boolean, so Unit is returned explicitly to keep the lambda's type as
            // the update signature AndroidView expects.
            Unit
        }
    }
    //Fragment.
    AndroidView(factory = pagerFactory,
                modifier = modifier,
                update = pagerUpdate)
}
