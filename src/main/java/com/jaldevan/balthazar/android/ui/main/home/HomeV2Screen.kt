/*
 * Renders the home screen: a loader while data is loading, then a scrolling grid with a daily quiz
 * button, a sponsor card, titled sections of disciplines laid out two per row, and an ad after the
 * last section. A themed toolbar and a search bar are drawn over the top of the grid. Data is
 * reloaded through HomeV2ViewModel.loadData on each resume. The view model's ui state and ad state
 * are collected as Compose state, and item clicks, ad clicks, ad visibility and search-bar taps
 * are all sent back to the view model. Every grid item spans MAX_COLUMNS_COUNT columns, so the
 * grid behaves like a single-column list.
 */
package com.jaldevan.balthazar.android.ui.main.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.grid.*
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.ui.core.compose.components.AutoSizeText
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderViewFillHeight
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadAdView
import com.jaldevan.balthazar.android.ui.core.compose.components.ToolbarSearchBar
import com.jaldevan.balthazar.android.ui.core.compose.components.toAnnotatedStringWithStrongTags
import com.jaldevan.balthazar.android.ui.core.compose.components.ToolbarThemedRoundedBottom
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.bottomToolbarHeight
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorOrangeNomadLight
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorTextLighter
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.balthazar.android.ui.core.compose.theme.tabletMaxWidth
import com.jaldevan.balthazar.android.ui.core.compose.utils.cardBackgroundElevated
import com.jaldevan.balthazar.android.ui.core.compose.utils.onPartiallyVisible
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.main.coaching.CoachingViewModelsFactory
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.DisciplineItemView
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.DisciplineTitleView
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.InterDisciplineTitleView
import com.jaldevan.jaldevan.R

@Composable
fun HomeV2Screen(model: HomeV2ViewModel = viewModel(factory = CoachingViewModelsFactory())) {

    // Runs on every ON_RESUME, both when the screen first appears and each time the user returns
    // to it, so the content is refreshed each time.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        model.loadData()
    }

    val context = LocalContext.current

    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so
    // recomposition is driven by these two flows only while the screen is visible.
    val uiStateFlow by model.uiState.collectAsStateWithLifecycle()
    val adStateFlow by model.adState.collectAsStateWithLifecycle()
    val shownBottomBanners = remember {
        mutableStateMapOf<INomadAd, Boolean>()
    }

    Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.TopCenter) {

        when (val uiState = uiStateFlow) {
            DataState.Loading -> {
                LoaderViewFillHeight()
            }
            is DataState.Completed -> {


                // The horizontal spacing only applies to items that share a row, and every item
                // here spans all columns. In practice only the 16dp top and bottom content padding
                // affects the layout.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(MAX_COLUMNS_COUNT),
                    modifier = Modifier
                        .fillMaxSize()
                        .supportWideScreen(),
                    contentPadding = PaddingValues(top = 16.dp, bottom = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(0.dp),
                    horizontalArrangement = Arrangement.spacedBy(16.dp)
                ) {

                    inFullWidth {
                        DailyQuizButton(
                            customButtonLabel = "",
                            dailyQuizGamingXPReward = 10,
                            isChecked = true,
                            onClicked = {

                            }
                        )
                    }

                    // Zero horizontal padding lets this card reach the grid edges, instead of the
                    // default paddingScreen inset that inFullWidth applies.
                    inFullWidth(0.dp) {
                        ComposableSingletonsHomeV2Screen.sponsorStoriesCard()
                    }

                    uiState.result?.let { uiState ->

                        uiState.sections.forEachIndexed { index, disciplineListSection ->
                            inFullWidth {
                                Box(Modifier.padding(top = paddingMedium)) {
                                    InterDisciplineTitleView(title = disciplineListSection.title)
                                }
                            }

                            // The grade simulator button sits only under the first section's
                            // title, and only when aiChaptersEnabled is true.
                            if (index == 0 && uiState.aiChaptersEnabled) {
                                inFullWidth {
                                    GradeSimulatorButton {
                                    }
                                }
                            }

                            // A second daily quiz button, with no horizontal padding, is placed
                            // under the second section's title, before that section's disciplines.
                            if (index == 1) {
                                inFullWidth(0.dp) {
                                    DailyQuizButton(
                                        customButtonLabel = "",
                                        dailyQuizGamingXPReward = 10,
                                        isChecked = true,
                                        onClicked = {

                                        }
                                    )
                                }
                            }

                            val disciplines = disciplineListSection.items

                            // Two disciplines per row, each row spanning the whole grid width
                            disciplines.chunked(2).forEach { disciplineChunk ->
                                item(span = {
                                    GridItemSpan(MAX_COLUMNS_COUNT)
                                }) {
                                    // IntrinsicSize.Max, together with each child's fillMaxHeight,
                                    // makes both cards in a row as tall as the taller one. The
                                    // start and end padding insets the row, and paddingMedium
                                    // separates the two cards.
                                    Row(
                                        Modifier
                                            .fillMaxWidth()
                                            .height(IntrinsicSize.Max)
                                            .padding(
                                                start = paddingScreen,
                                                top = paddingMedium,
                                                end = paddingScreen
                                            ),
                                        horizontalArrangement = Arrangement.spacedBy(paddingMedium),
                                        verticalAlignment = Alignment.Top
                                    ) {

                                        disciplineChunk.forEach { disciplineItem ->

                                            Box(
                                                Modifier
                                                    .weight(1f)
                                                    .fillMaxHeight(),
                                                contentAlignment = Alignment.TopStart
                                            ) {
                                                // Each card is drawn with its section's display type
                                                // and a category title slot. The trailing lambda
                                                // forwards the tap to model.onItemClicked.
                                                DisciplineItemView(
                                                    disciplineItem,
                                                    disciplineListSection.displayType,
                                                    titleContent = {
                                                        DisciplineTitleView(disciplineItem.category)
                                                    }
                                                ) {
                                                    model.onItemClicked(disciplineItem)
                                                }
                                            }

                                        }

                                        // For example, five disciplines chunk into rows of 2, 2
                                        // and 1. The last row gets one weighted Spacer, so its
                                        // single card keeps half the width instead of stretching
                                        // across the row.
                                        if (disciplineChunk.size < 2) {
                                            repeat(2 - disciplineChunk.size) {
                                                Spacer(Modifier.weight(1f))
                                            }
                                        }

                                    }
                                }
                            }

                            // The ad is added only after the last section. Nothing is emitted when
                            // adStateFlow is null or when getAdType returns null.
                            if (index == uiState.sections.lastIndex) {
                                adStateFlow?.let { ad ->
                                    val adType = ad.getAdType() ?: return@let
                                    inFullWidth {
                                        NomadAdView(
                                            Modifier
                                                .padding(top = paddingMedium)
                                                .fillMaxWidth()
                                                .onPartiallyVisible(75) {
                                                    // The visibility report goes to the view model
                                                    // through onPartiallyVisible with the value 75.
                                                    model.onBottomAdBannerVisible(ad)
                                                },
                                            ad,
                                            adType,
                                            {
                                                model.onAdBannerClicked(it)
                                            }
                                        )
                                    }
                                }
                            }
                        }
                    }

                    // Trailing empty space of bottomToolbarHeight lets the last items scroll clear
                    // of anything of that height at the bottom of the screen.
                    inFullWidth {
                        Box(Modifier.fillMaxWidth().height(bottomToolbarHeight))
                    }

                }

            }
        }

        // Because Box draws later children on top, the toolbar and the search bar are drawn above
        // the grid and stay fixed while the grid scrolls.
        ToolbarThemedRoundedBottom(true)

        // remember(model) keeps the same lambda instance across recompositions while model is
        // unchanged, so ToolbarSearchBar receives a stable parameter.
        val onSearchBarClicked = remember(model) {
            {
                model.onSearchBarClicked()
            }
        }
        ToolbarSearchBar(
            modifier = Modifier
                .padding(start = 14.dp, top = 16.dp, end = 14.dp)
                .widthIn(max = tabletMaxWidth),
            stringResource(id = R.string.searchScreen_searchBar_placeholder),
            onClicked = onSearchBarClicked
        )
    }

}

/**
 * LazyGrid item with full width.
 */
private fun LazyGridScope.inFullWidth(horizontalPadding: Dp = paddingScreen, content: @Composable () -> Unit) {
    // A span of MAX_COLUMNS_COUNT makes the item fill an entire row. The content is wrapped in a
    // full-width Box inset by horizontalPadding, which defaults to paddingScreen.
    item(span = {
        GridItemSpan(MAX_COLUMNS_COUNT)
    }) {
        Box(modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = horizontalPadding)) {
            content.invoke()
        }
    }
}

/**
 * Draws a card-styled row with a target icon, a label, an optional reward count and a checkbox. A
 * tap anywhere on the card calls onClicked.
 */
@Composable
private fun DailyQuizButton(
    customButtonLabel: String,
    dailyQuizGamingXPReward: Int,
    isChecked: Boolean,
    onClicked: () -> Unit
) {

    // The bottom padding comes before the card background and clickable in the modifier chain. As
    // a result, the 8dp gap below the card is neither drawn nor tappable.
    Row(
        Modifier
            .fillMaxWidth()
            .padding(bottom = 8.dp)
            .defaultMinSize(minHeight = 75.dp)
            .cardBackgroundElevated(8.dp, roundedCornerRadius = 15.dp)
            .clickable { onClicked() },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {

        Box(
            modifier = Modifier
                .padding(start = 16.dp)
                .width(40.dp)
                .height(40.dp)
                .background(color = colorOrangeNomadLight, shape = RoundedCornerShape(10.dp)),
            contentAlignment = Alignment.Center
        ) {
            Image(
                painter = painterResource(id = com.jaldevan.balthazar.android.R.drawable.ic_target),
                contentDescription = null,
                Modifier.width(28.dp)
            )
        }

        // A null or blank label falls back to the default string resource.
        val label = if (customButtonLabel.isNullOrBlank()) {
            stringResource(R.string.home_dailyQuiz_button_default)
        } else {
            customButtonLabel
        }
        // The chosen label is passed to toAnnotatedStringWithStrongTags together with a bold
        // SpanStyle.
        val annotatedLabel = toAnnotatedStringWithStrongTags(
            label,
            SpanStyle(
                fontWeight = FontWeight.Bold,
            )
        )

        // weight(1f) gives the text all the width left between the icon and the trailing reward
        // and checkbox, so long labels are sized within that space.
        AutoSizeText(
            text = annotatedLabel,
            fontSize = 16.sp,
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = paddingMedium),
            textAlign = TextAlign.Start
        )

        // The reward count and its XP icon appear only for positive values. For example, a value
        // of 10 shows "+10" followed by the icon, while 0 or a negative value hides both.
        if (dailyQuizGamingXPReward > 0) {
            Text(
                text = "+$dailyQuizGamingXPReward",
                color = AppTheme.alternateColor,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Spacer(Modifier.size(2.dp))
            Image(
                painter = painterResource(id = com.jaldevan.balthazar.android.R.drawable.ic_gaming_xp),
                contentDescription = null,
                modifier = Modifier.width(24.dp)
            )
            Spacer(Modifier.size(3.dp))
        }

        // Starts from the default checkbox colors and overrides only the checked box, checked
        // border and unchecked border.
        val checkBoxColors = CheckboxDefaults.colors().copy(
            checkedBoxColor = AppTheme.alternateColor,
            checkedBorderColor = AppTheme.alternateColor,
            uncheckedBorderColor = colorTextLighter
        )
        // onCheckedChange ignores every change, so the tick always reflects the isChecked
        // argument, and tapping the box does not toggle it.
        Checkbox(
            checked = isChecked,
            onCheckedChange = {
                // Read-only
            },
            colors = checkBoxColors,
            modifier = Modifier.padding(end = 12.dp)
        )
    }

}

/**
 * Draws a centered row with an illustration and a bold label. clickable comes first in the
 * modifier chain, so the top padding band also responds to taps. The background is applied after
 * the padding, so that band stays uncolored.
 */
@Composable
private fun GradeSimulatorButton(
    onClicked: () -> Unit
) {

    Row(
        Modifier
            .clickable { onClicked() }
            .fillMaxWidth()
            .padding(top = paddingMedium)
            .background(color = Color(0xFFF3F4FF), shape = RoundedCornerShape(15.dp))
            .heightIn(min = 78.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {

        Image(
                painter = painterResource(id = com.jaldevan.balthazar.android.R.drawable.ic_grade_simulator_home),
        contentDescription = null,
        Modifier.width(48.dp).height(72.dp)
        )

        Spacer(Modifier.size(7.dp))

        Text(
            text = stringResource(id = R.string.home_gradeSimulator_button),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )

        Spacer(Modifier.size(7.dp))
    }

}


/**
 * Every item spans all of these columns, so the count only matters as the span width that
 * inFullWidth and the discipline rows pass to GridItemSpan.
 */
private const val MAX_COLUMNS_COUNT = 6
