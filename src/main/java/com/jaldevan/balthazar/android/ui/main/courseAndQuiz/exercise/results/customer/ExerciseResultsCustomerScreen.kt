/*
 * Shows the results screen after a customer exercise: an optional XP reward, a three-row ranking
 * card built around the user's position, a ranking button, a retry button, a confetti overlay and
 * a close button. ExerciseResultsCustomerScreen asks the view model to load data once, then
 * redraws from its uiState and rankingState flows. RankingView picks what to show from the
 * ranking's RemoteDataState. When that state succeeds, it reveals the user's row and then the rank
 * numbers on a short timed sequence. RankingItemPlaceholderView draws grey neighbour rows, and
 * RankingPositionText fades the rank numbers in for both kinds of row.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results.customer

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.ui.core.compose.components.AvatarView
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredBorderButton
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredButton
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.LottieLocalImageView
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredSystemBars
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentScrollableColumn
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorDarkBackground
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorDividerLight
import com.jaldevan.balthazar.android.ui.core.compose.theme.isLight
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.parseColor
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.CourseAndQuizViewModelsFactory
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results.customer.ExerciseResultsCustomerViewModel.UIRankingState
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results.dailyQuiz.ExerciseResultsXPAnimatedView
import com.jaldevan.jaldevan.R as NomadR

import kotlinx.coroutines.delay

@Composable
fun ExerciseResultsCustomerScreen(customerInfoId: String?,
                                  exerciseId: String?,
                                  parentCategory: Category?,
                                  viewModel: ExerciseResultsCustomerViewModel = viewModel(factory = CourseAndQuizViewModelsFactory()),
                                  onScreenFinished: () -> Unit) {
    // Attaches the view model's shared state handling before anything else in this composable
    // runs.
    observeCommonStates(viewModel)

    // Keyed on Unit, so loading starts when the screen enters composition and is not repeated on
    // recomposition.
    LaunchedEffect(key1 = Unit) {
        viewModel.loadData(customerInfoId, exerciseId, parentCategory)
    }

    // Both checks are needed: the session marker must name this destination and the view model
    // must have sent the user to the ranking. Without both, an ordinary resume, such as returning
    // from the background, would also close the screen.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        // Close the screen when coming back from the ranking screen
        if (SharedSessionBundle.tempIgnoreActivityOnReturn == NavigableDestination.ExerciseCustomerResults::class.java.simpleName
            && viewModel.hasRedirectedToRanking) {
            SharedSessionBundle.tempIgnoreActivityOnReturn
            onScreenFinished()
        }
    }

    // Both flows are collected with lifecycle awareness, so they stop updating while the screen is
    // below the started state.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val rankingState by viewModel.rankingState.collectAsStateWithLifecycle()

    // Nothing is drawn until uiState holds a value; a null state leaves the screen empty.
    uiState?.also {
        // The secondary color wins when present. For example, with no secondary color and a
        // primary of "#3366CC", the background is the primary color and the accent becomes a
        // lighter version of it.
        val screenBgColorString = it.customerSecondaryColor ?: it.customerColor
        // colorDarkBackground is passed as the default, so an unusable color string gives the dark
        // background, which the text-color check below treats specially.
        val screenBgColor = Color.parseColor(screenBgColorString, colorDarkBackground)
        // isNullOrBlank covers both null and blank secondary colors. In that case the background
        // already uses the primary color, so the accent must differ from it to stay visible.
        val accentColor = if (it.customerSecondaryColor.isNullOrBlank()) {
            // If no secondary color, then we need a light(ish) color as accent color
            AppThemeManager.toColorInt(it.customerColor)?.let { color ->
                Color(AppThemeManager.getLighterColor(color))
            } ?: AppTheme.alternateColor
        } else {
            // With a secondary color as background, the primary color becomes the accent, falling
            // back to the theme's alternate color.
            Color.parseColor(it.customerColor, AppTheme.alternateColor)
        }
        // The text color takes the accent only on a light customer background. The default dark
        // background, or any dark color, keeps white text.
        val textColor = if (colorDarkBackground != screenBgColor && screenBgColor.isLight()) {
            accentColor // If screen bg color is pretty light, the text uses the accent color
        } else {
            Color.White
        }

        ColoredSystemBars(screenBgColor)

        // The ranking button below is shown only once this is non-null.
        val rankingData = rankingState?.value
        // Starts true so confetti plays when the screen appears. The view's trailing lambda clears
        // it, which removes the overlay from composition.
        var displayConfetti by remember { mutableStateOf(true) }
        val btnModifier = Modifier
            .heightIn(min = 45.dp)
            .fillMaxWidth()
            .padding(top = paddingMedium)

        // Later children of this Box are drawn on top of earlier ones. The confetti covers the
        // scrolling content, and the close button, placed last, sits above the confetti.
        Box(
            Modifier
                .fillMaxSize()
                .background(screenBgColor),
            contentAlignment = Alignment.TopStart) {
            ScreenContentScrollableColumn(null, null, Alignment.CenterHorizontally) {
                Spacer(modifier = Modifier.size(50.dp))

                // Null or zero XP hides the reward view, so only positive rewards are celebrated.
                it.xpRewardsValue?.takeIf { xp -> xp > 0 }?.also { xpRewards ->
                    ExerciseResultsXPAnimatedView(
                        xpValue = xpRewards,
                        title = stringResource(id = NomadR.string.courseAndQuiz_customerInfoExerciseWithXpRewardResult_title),
                        description = stringResource(id = NomadR.string.courseAndQuiz_customerInfoExerciseWithXpRewardResult_message)
                    )
                }

                // The accent color is passed in, so the user's score label matches the retry
                // button.
                RankingView(
                    modifier = Modifier.padding(top = 30.dp, bottom = 16.dp),
                    customerColor = accentColor,
                    rankingState = rankingState)

                Spacer(modifier = Modifier.size(30.dp))

                // Retry is always offered, but the ranking button needs ranking data to open.
                if (rankingData != null) {
                    ColoredBorderButton(
                        modifier = btnModifier,
                        buttonBorderColor = textColor,
                        label = stringResource(id = NomadR.string.courseAndQuiz_customerInfoExerciseWithXpRewardResult_rankingButton),
                        onClick = viewModel::onRankingButtonClicked,
                        backgroundColor = Color.Transparent
                    )
                }
                ColoredButton(
                    modifier = btnModifier,
                    label = stringResource(id = NomadR.string.courseAndQuiz_customerInfoExerciseWithXpRewardResult_retryButton),
                    onClick = viewModel::onRetryButtonClicked,
                    buttonBackgroundColor = accentColor
                )

                Spacer(modifier = Modifier.size(24.dp))
            }
            // Draw confetti layer over the UI if needed
            if (displayConfetti) {
                // The overlay fills the whole Box.
                LottieLocalImageView(
                    modifier = Modifier
                        .fillMaxHeight()
                        .fillMaxWidth(),
                    lottieRawResId = R.raw.lottie_confettis,
                    false
                ) {
                    displayConfetti = false
                }
            }

            // The button aligns to the top end of the Box itself, outside the scrolling column, so
            // it stays in place while the content scrolls.
            IconButton(
                modifier = Modifier
                    .align(alignment = Alignment.TopEnd)
                    .padding(24.dp),
                onClick = onScreenFinished) {
                Icon(
                    painterResource(id = R.drawable.ic_cross),
                    contentDescription = null,
                    tint = androidx.compose.material3.MaterialTheme.colorScheme.onPrimary
                )
            }
        }
    }
}


/**
 * Maps the ranking load state to content. A failure or a null state leaves only a full-width empty
 * Spacer, so the layout keeps its width without an error message. Loading shows a small spinner in
 * a 190dp box. Success draws the card.
 */
@Composable
private fun RankingView(modifier: Modifier,
                        customerColor: Color,
                        rankingState: RemoteDataState<UIRankingState?>?) {
    Box(modifier = modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        when (rankingState) {
            is RemoteDataState.Failure, null -> {
                Spacer(modifier = Modifier.fillMaxWidth())
            }
            RemoteDataState.Loading -> {
                // Placeholder content while loading
                Box(modifier = Modifier.size(190.dp),
                        contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(25.dp),
                        color = colorDividerLight
                    )
                }
            }
            is RemoteDataState.Success -> {
                // Animations states
                var displayUserRank by remember { mutableStateOf(false) }
                var displayAllRanks by remember { mutableStateOf(false) }

                // Keyed on the state object, so a new Success value restarts the effect. The
                // !displayUserRank guard stops the reveal from replaying once the user row is
                // shown.
                LaunchedEffect(key1 = rankingState) {
                    if (rankingState is RemoteDataState.Success && !displayUserRank) {
                        // Timing: the user row appears 300ms after success, and the rank numbers
                        // fade in 400ms after that, about 700ms in total.
                        delay(300)
                        displayUserRank = true
                        delay(400)
                        displayAllRanks = true
                    }
                }

                rankingState.value?.also {
                    // A position of zero or below, or missing ranking data, means the user has no
                    // rank to show, so nothing is drawn inside the Box.
                    if (it.rankingPosition > 0 && it.rankingData != null) {
                        // animateContentSize smooths the height change when the user row expands
                        // into the card.
                        CardView(
                            modifier = Modifier
                                .fillMaxWidth()
                                .animateContentSize(animationSpec = tween(400)),
                            shape = RoundedCornerShape(22.dp),
                            border = null) {
                            // The card always shows three rows. For position 5 they are 4, 5
                            // (user) and 6. For position 2 they are 1, 2 and 3. For position 1
                            // they are 1, 2 and 3, because no row above is possible.
                            if (it.rankingPosition > 1) {
                                RankingItemPlaceholderView(it.rankingPosition - 1, displayAllRanks)
                            }

                            // The user row fades in after a 100ms delay while expanding vertically
                            // over 300ms, so the card grows before the content is fully opaque.
                            AnimatedVisibility(
                                visible = displayUserRank,
                                enter = fadeIn(animationSpec = tween(300, 100)) + expandVertically(
                                    animationSpec = tween(300)
                                )
                            ) {
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .heightIn(min = 70.dp),
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.CenterVertically) {
                                    // The rank number uses the same fade flag as the placeholders,
                                    // so every number in the card appears together.
                                    RankingPositionText(text = it.rankingPosition.toString(),
                                                        displayTexts = displayAllRanks)

                                    AvatarView(
                                        modifier = Modifier.size(42.dp),
                                        avatarMediaId = it.rankingData.mediaId,
                                        fallbackImageTintColor = AppTheme.alternateColor
                                    )

                                    // The weight lets the name take the leftover width, which
                                    // pushes the score icon and label to the end. A null name
                                    // shows as empty text.
                                    Text(
                                        modifier = Modifier.padding(start = 22.dp, end = 16.dp)
                                            .weight(1f),
                                        text = it.rankingData.name ?: "",
                                        fontSize = 16.sp,
                                        fontWeight = FontWeight.Bold)
                                    Icon(
                                        modifier = Modifier.width(20.dp),
                                        painter = painterResource(id = R.drawable.ic_flash),
                                        contentDescription = null)
                                    // A null label shows as empty text.
                                    Text(
                                        modifier = Modifier.padding(start = 6.dp, end = 22.dp),
                                        text = it.rankingData.label ?: "",
                                        fontSize = 14.sp,
                                        fontWeight = FontWeight.Bold,
                                        color = customerColor)
                                }
                            }

                            // Always adds the row below the user, whatever the position.
                            RankingItemPlaceholderView(it.rankingPosition + 1, displayAllRanks)
                            if (it.rankingPosition == 1) {
                                // Position #1 has no placeholder above it, so add a second one below
                                RankingItemPlaceholderView(it.rankingPosition + 2, displayAllRanks)
                            }
                        }
                    }

                }
            }
        }
    }
}

@Composable
private fun RankingItemPlaceholderView(position: Int, displayTexts: Boolean) {
    val shapeRadius = RoundedCornerShape(5.dp)
    val shapeColor = Color(0xFFD9D9D9)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 61.dp)
            .background(Color(0xFFF8F8F8)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically) {
        // Uses the same position text composable as the user row, so padding and fade timing
        // match.
        RankingPositionText(text = position.toString(), displayTexts = displayTexts)

        Box(modifier = Modifier
            .size(42.dp)
            .clip(CircleShape)
            .background(shapeColor))

        // The 0.8 and 0.2 weights split the free width, leaving a gap before the score bar so the
        // name bar does not run into it.
        Box(modifier = Modifier
            .padding(start = 22.dp, end = 16.dp)
            .weight(0.8f)
            .height(18.dp)
            .background(shapeColor, shapeRadius))

        Spacer(modifier = Modifier.weight(0.2f))

        Box(modifier = Modifier
            .padding(end = 22.dp)
            .width(100.dp)
            .height(18.dp)
            .background(shapeColor, shapeRadius))
    }
}

/**
 * animateFloatAsState animates between 0 and 1 whenever displayTexts changes, using a 300ms
 * duration after a 100ms delay. The 22dp start and 16dp end padding is the same as the avatar
 * spacing in both row types, so the numbers stay aligned.
 */
@Composable
private fun RankingPositionText(text: String,
                                displayTexts: Boolean) {
    // Fade the position text in when it becomes visible
    val alpha by animateFloatAsState(
        targetValue = if (displayTexts) 1f else 0f,
        animationSpec = tween(300, 100),
        label = "alphaAnimation"
    )

    Text(
        modifier = Modifier
            .padding(start = 22.dp, end = 16.dp)
            .alpha(alpha),
        text = text,
        fontSize = 16.sp,
        fontWeight = FontWeight.SemiBold)
}
