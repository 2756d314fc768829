/*
 * Renders a sub-chapter's exercise screen: a scrolling area with an optional customer banner, the
 * sub-chapter card with its exercises and adaptive recommendations, plus an ad slot below that
 * area. SubChapterExerciseScreen passes the UI state's sub-chapter and items to
 * SubChapterExercisesListAndScore. That function draws the card, hands only exercise items to the
 * stepper, and adds a result row once the category is finished. Exercise taps go back up through
 * the onItemClick lambdas to the delegate's onItemClicked. SubChapterContentExerciseSimpleRow is
 * one exercise row showing the title and, for a finished exercise, its score.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.subchapter

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension

import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionStatus
import com.jaldevan.balthazar.android.ui.core.compose.components.CardRow
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.TextScore
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.cardBorderWidth
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.adaptive.SectionAdaptiveV2Recommendations
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CategoryContentDisplayItem
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CategoryContentUIState
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CardSubChapter
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.ChapterV2ViewModelDelegate
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CustomerBannerItemView
import com.jaldevan.jaldevan.R

/**
 * Builds the whole screen from the given state and also decides the ad slot from the sub-chapter's
 * progression and the banner data, so a caller only passes both states and the ad.
 */
@Composable
fun SubChapterExerciseScreen(
    viewModel: ChapterV2ViewModelDelegate,
    data: CategoryContentUIState.SubChapterContentUiState,
    customerBannerData: Category?,
    adState: INomadAd?
) {
    // The outer column fills the screen so that the weighted inner column can take the remaining
    // height and the ad sits under it, outside the scroll.
    Column(
        modifier = Modifier.fillMaxSize()
    ) {
        // weight(1f, true) gives the scrolling part all the height the ad does not use, so the ad
        // stays at the bottom while the content scrolls.
        Column(
            modifier = Modifier
                .weight(1f, true)
                .verticalScroll(rememberScrollState())
                .padding(top = paddingMedium)
                .supportWideScreen()
        ) {


            CustomerBannerItemView(category = customerBannerData, delegate = viewModel)

            SubChapterExercisesListAndScore(
                Modifier.padding(horizontal = paddingMedium, vertical = paddingScreen),
                data.subChapter,
                data.items
            ) { item ->
                viewModel.onItemClicked(item)
            }

            Spacer(modifier = Modifier.weight(1f))
            SectionAdaptiveV2Recommendations(
                fromCategory = data.subChapter.subChapterCategory
            )

        }
        // Counts finished exercise progressions under the sub-chapter; a missing progression or
        // child list gives 0. For example, three children with one finished gives 1.
        val progressionsDone = data.subChapter.categoryProgression?.childrenExercicesProgressions?.count {
            it.isFinished()
        } ?: 0
        // The ad appears only before any exercise is finished and when no customer banner is
        // given: 0 finished and no banner shows it, while 1 finished or a banner present hides it.
        if (progressionsDone < 1 && customerBannerData == null) {
            ChapterBannerAdView(
                viewModel = viewModel,
                ad = adState
            )
        }
    }

}

/**
 * Draws the sub-chapter card with its exercise stepper and, under it, a result row; the same
 * modifier goes to both the card and the result row, so they share padding.
 */
@Composable
fun ColumnScope.SubChapterExercisesListAndScore(
    modifier: Modifier = Modifier,
    subChapter: CategoryContentDisplayItem.SubChapterItem,
    items: List<CategoryContentDisplayItem>,
    customCardTitle: String? = null,
    showScore: Boolean = true,
    optionalContentUnderSubChapterDescription: (@Composable () -> Unit)? = {},
    // The title of the chapter the sub-chapter comes from, shown over its card
    nomadSubChapterParent: String? = null,
    // An AI-made chapter's sub-chapter gets the same card
    isAIChapter: Boolean = false,
    headerContent: (@Composable () -> Unit)? = null,
    onItemClick: (item: CategoryContentDisplayItem) -> Unit
) {
    // The parent title is placed above the card only when a name is given.
    nomadSubChapterParent?.let { SubChapterParentTitle(it) }
    CardView(
        modifier = modifier
    ) {
        // Optional header content goes inside the card, above the sub-chapter card.
        headerContent?.invoke()

        // The sub-chapter card is embedded here, so its border and arrow are off; its own click
        // lambda is empty because taps are handled per exercise in the stepper.
        CardSubChapter(
            item = subChapter,
            showCardBorder = false,
            showRightArrow = false,
            customCardTitle = customCardTitle,
            optionalContentUnderDescription = optionalContentUnderSubChapterDescription
        ) {}

        HorizontalDivider(
            modifier = Modifier.fillMaxWidth(),
            thickness = cardBorderWidth,
            color = AppTheme.cardBorderColor
        )

        // Only ExerciseItem entries reach the stepper and any other display item in items is
        // dropped; each tap is passed unchanged to onItemClick.
        SubChapterStepper(
            items.filterIsInstance<CategoryContentDisplayItem.ExerciseItem>()
        ) { displayItem ->
            onItemClick(displayItem)
        }
    }

    // The result row needs a progression, showScore set to true and a finished category; if any of
    // these is missing, nothing is drawn after the card.
    subChapter.categoryProgression?.let { categoryProgression ->
        if (!showScore) return@let
        val scoreOver100 = categoryProgression.getScoreOver100()
        if (categoryProgression.isCategoryFinished) {

            // A 6dp gap separates the card from the result row.
            Spacer(modifier = Modifier.size(6.dp))
            CardRow(
                modifier = modifier,
                cardBackgroundColor = AppTheme.alternateLightColor.copy(alpha = 0.3f),
                contentVerticalAlignment = Alignment.CenterVertically
            ) {
                val textResource = R.string.courseAndQuiz_chapterScreen_exerciseResult
                Text(
                    modifier = Modifier
                        .padding(horizontal = 30.dp, vertical = 28.dp)
                        .weight(1f, true),
                    text = stringResource(id = textResource),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
                TextScore(
                    modifier = Modifier.padding(end = paddingMedium),
                    scoreOver100 = scoreOver100,
                    fontSize = 28.sp
                )
            }
        }
    }
}

/**
 * One tappable exercise row: the full width is clickable and calls onClicked, and the title takes
 * the space left of the score when one is shown.
 */
@Composable
fun SubChapterContentExerciseSimpleRow(
    item: CategoryContentDisplayItem.ExerciseItem,
    onClicked: () -> Unit,

    ) {
    val alternateColor = AppTheme.alternateColor
    val backgroundColor = remember { alternateColor.copy(alpha = 0.3f) }
    val rippleColor = AppTheme.textLighterColor
 // finished needs a non-null progression that reports finished; a null progression counts as
 // neither finished nor in progress.
 val finished = item.exerciseProgression?.isFinished() == true
 val resuming = item.exerciseProgression?.status == ExerciseProgressionStatus.IN_PROGRESS


    ConstraintLayout(
        modifier = Modifier
            .clickable(onClick = { onClicked() })
            .fillMaxWidth()
    ) {
        val (idRef, illustrationRef, durationRef, titleRef, scoreRef, statusRef) = createRefs()

        val paddingTop = 16.dp
        val paddingStart = 20.dp
        val paddingEnd = 20.dp
        val contentLockStatus = item.contentLockStatus
        TextWithPremiumIndicator(
            contentLockStatus = contentLockStatus,
            text = item.title ?: "",
            modifier = Modifier.constrainAs(titleRef) {
                // Linking top and bottom to the parent with 16dp margins makes the row as tall as
                // the title plus 32dp, and the score is centred vertically within that height.
                top.linkTo(parent.top, margin = paddingTop)
                bottom.linkTo(parent.bottom, margin = paddingTop)
                start.linkTo(parent.start, margin = paddingStart)
                // The title's end edge follows whichever trailing element is laid out: the score
                // when finished, the parent when neither finished nor in progress. An in-progress
                // exercise also links to the parent, as no status element is laid out here.
                end.linkTo(
                    when {
                        finished -> scoreRef.start
                        !resuming -> parent.end
                        else -> parent.end
                    },
                    margin = paddingEnd
                )
                height = Dimension.wrapContent
                // fillToConstraints keeps a long title between its start link and its end link, so
                // it wraps instead of running under the score.
                width = Dimension.fillToConstraints
            }, fontSize = 15.sp
        )


        // The score element exists only for finished exercises, which matches the title's end link
        // to scoreRef.start.
        if (finished) {
            TextScore(
                scoreOver100 = item.exerciseProgression?.getScoreOver100() ?: 0f,
                fontSize = 15.sp,
                modifier = Modifier
                    .constrainAs(scoreRef) {
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                        // The score sits 20dp from the right edge, the same margin the title keeps
                        // from the score.
                        end.linkTo(parent.end, margin = paddingEnd)
                        height = Dimension.wrapContent
                        width = Dimension.wrapContent

                    }
            )
        }
    }
}
