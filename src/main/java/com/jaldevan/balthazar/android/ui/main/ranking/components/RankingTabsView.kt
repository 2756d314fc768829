/*
 * Draws a row of ranking-type tabs on a shadowed card background, highlights the tab whose name
 * equals the given selected name, and reports taps through a callback. RankingTabsView chooses the
 * layout from the tab count: nothing for zero or one tab, equal-width tabs for two or three, and a
 * horizontally scrolling row of fixed-width tabs for four or more. Each tab is drawn by
 * RankingTabItem. Selection is not stored here, so the caller must change selectedTabName in
 * response to onTabSelected for the highlight to move.
 */
package com.jaldevan.balthazar.android.ui.main.ranking.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.gamification.network.entities.ApiRankingType
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorTextLighter
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall

/**
 * Composant pour afficher les tabs de type de classement
 */
@Composable
fun RankingTabsView(
    tabList: List<ApiRankingType>,
    selectedTabName: String,
    onTabSelected: (ApiRankingType) -> Unit,
    modifier: Modifier = Modifier
) {
    // Ne pas afficher si une seule ou aucune tab
    if (tabList.size <= 1) return
    
    // The width is the whole device screen, not the space the caller's modifier gives this view.
    val screenWidth = LocalConfiguration.current.screenWidthDp.dp
    // Used only by the scrolling branch. On a 360dp screen a tab is 360 / 3 - 10 = 110dp, so three
    // tabs take 330dp and the last 30dp show the start of a fourth.
    val tabWidth = screenWidth / 3 - 10.dp // Réduire chaque tab de 10dp
    
    // The shadow is applied before the background, so it is drawn around the card's edge.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .shadow(4.dp)
            .background(color = AppTheme.cardBackgroundColor),
        contentAlignment = Alignment.TopStart
    ) {
        // With four or more tabs the fixed widths can be wider than the screen, so this row
        // scrolls. With two or three tabs the width is shared and nothing scrolls.
        if (tabList.size >= 4) {
            // Scrollable si 4 tabs ou plus
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Max)
                    .horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The selected tab is matched by name. If no name matches, as in the four-tab
                // preview with "default", no tab is highlighted. IntrinsicSize.Max together with
                // each tab's fillMaxHeight makes every tab as tall as the tallest one, so tabs
                // with or without an icon keep their underlines on one line.
                tabList.forEach { tab ->
                    RankingTabItem(
                        tab = tab,
                        isSelected = tab.name == selectedTabName,
                        onClick = { onTabSelected(tab) },
                        modifier = Modifier
                            .width(tabWidth)
                            .fillMaxHeight()
                    )
                }
            }
        } else {
            // Tabs extensibles si 2-3 tabs
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Max),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                // weight(1f) gives every tab the same share regardless of label length, for
                // example 180dp each for two tabs on a 360dp screen. This leaves no free space for
                // SpaceEvenly to distribute.
                tabList.forEach { tab ->
                    RankingTabItem(
                        tab = tab,
                        isSelected = tab.name == selectedTabName,
                        onClick = { onTabSelected(tab) },
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                    )
                }
            }
        }
    }
}

/**
 * Draws one tab. A single colour, picked from isSelected, tints the icon, the label and the
 * underline together.
 */
@Composable
private fun RankingTabItem(
    tab: ApiRankingType,
    isSelected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val color = if (isSelected) {
        AppTheme.themedComponentColor
    } else {
        colorTextLighter
    }
    
    // The clickable area is the whole Box, padding included, and the caller stretches it to the
    // full row height.
    Box(
        modifier = modifier
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        // The padding sits inside the clickable Box, so it widens the touch target and not just
        // the spacing.
        Column(
            modifier = Modifier.padding(horizontal = paddingSmall, vertical = paddingMedium),
            verticalArrangement = Arrangement.spacedBy(paddingSmall),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Icône si disponible
            if (tab.iconMediaId.isNotBlank()) {
                // Shown only when iconMediaId is not blank. The previews use empty ids, so they
                // show labels only.
                MediaImage(
                    modifier = Modifier.size(21.dp), mediaId = tab.iconMediaId, composeColorTint = color
                )
            }
            
            // Texte du tab
            Text(
                text = tab.label,
                color = color,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center
            )
        }
        
        // Indicateur de sélection en bas (soulignement)
        if (isSelected) {
            // The underline is aligned to the bottom of the stretched outer Box, not the Column,
            // so it sits at the row's bottom edge. Padding comes before height and background, so
            // the line is inset by paddingMedium on each side.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .padding(horizontal = paddingMedium) // Marge de chaque côté
                    .height(2.dp)
                    .background(color = color)
            )
        }
    }
}

/**
 * Preview pour le composant RankingTabsView avec 2 tabs
 */
@Preview(
    showBackground = true,
    device = Devices.PHONE,
    apiLevel = 34,
    backgroundColor = 0xFFEFEFF4,
    name = "RankingTabs 2 tabs"
)
/**
 * Two tabs take the equal-width branch, with the first tab selected.
 */
@Composable
private fun PreviewRankingTabsView2Tabs() {
    val tabList = listOf(
        ApiRankingType().apply {
            name = "individual"
            label = "Individuel"
            iconMediaId = ""
        },
        ApiRankingType().apply {
            name = "friends"
            label = "Entre potes"
            iconMediaId = ""
        }
    )

    AppTheme {
        RankingTabsView(
            tabList = tabList,
            selectedTabName = "individual",
            onTabSelected = {}
        )
    }
}

/**
 * Preview pour le composant RankingTabsView avec 3 tabs
 */
@Preview(
    showBackground = true,
    device = Devices.PHONE,
    apiLevel = 34,
    backgroundColor = 0xFFEFEFF4,
    name = "RankingTabs 3 tabs"
)
/**
 * Three tabs still use equal widths, with the middle tab selected to show the underline away from
 * the edges.
 */
@Composable
private fun PreviewRankingTabsView3Tabs() {
    val tabList = listOf(
        ApiRankingType().apply {
            name = "individual"
            label = "Individuel"
            iconMediaId = ""
        },
        ApiRankingType().apply {
            name = "friends"
            label = "Entre potes"
            iconMediaId = ""
        },
        ApiRankingType().apply {
            name = "region"
            label = "Région"
            iconMediaId = ""
        }
    )

    AppTheme {
        RankingTabsView(
            tabList = tabList,
            selectedTabName = "friends",
            onTabSelected = {}
        )
    }
}

/**
 * Preview pour le composant RankingTabsView avec longueur de texte variable
 */
@Preview(
    showBackground = true,
    device = Devices.PHONE,
    apiLevel = 34,
    backgroundColor = 0xFFEFEFF4,
    name = "RankingTabs Longueur variable"
)
/**
 * Four tabs trigger the scrolling branch. The selected name matches no tab, so every tab uses the
 * lighter colour and none is underlined.
 */
@Composable
private fun PreviewRankingTabsViewLongText() {
    val tabList = listOf(
        ApiRankingType().apply {
            name = "individual"
            label = "Individuel"
            iconMediaId = ""
        },
        ApiRankingType().apply {
            name = "friends"
            label = "Entre potes"
            iconMediaId = ""
        },
        ApiRankingType().apply {
            name = "region"
            label = "Ma Région"
            iconMediaId = ""
        },
        ApiRankingType().apply {
            name = "inconnu"
            label = "Autre tab"
            iconMediaId = ""
        }
    )

    AppTheme {
        RankingTabsView(
            tabList = tabList,
            selectedTabName = "default",
            onTabSelected = {}
        )
    }
}
