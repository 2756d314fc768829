/*
 * Renders coaching results with Jetpack Compose from the `DataState` that a
 * `CoachingResultsViewModel` exposes as LiveData through `observeAsState`. `CoachingResultsScreen`
 * is a full, scrollable screen with the library book switcher and only renders the current state.
 * `CoachingResultsSubScreenForMember` is an embeddable block that starts its own loading through a
 * `LaunchedEffect` keyed on its inputs. Both pass non-empty results to `SectionResults`, which
 * draws, for each category type, a chart section followed by a top/flop pair. A tap on a top/flop
 * card goes back to `viewModel.onCardTopFlopClicked`; the category argument of that callback is
 * dropped by both callers.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.results

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.progressions.model.CategoryMemberProgression
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.ErrorView
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderView
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenLoading
import com.jaldevan.balthazar.android.ui.core.compose.components.SectionTitleText
import com.jaldevan.balthazar.android.ui.core.compose.components.TextThemed
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.components.toAnnotatedStringFontSize
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorDividerLight
import com.jaldevan.balthazar.android.ui.core.compose.theme.greenyBlue
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.theme.red
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.main.coaching.CoachingViewModelsFactory
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.switcher.LibraryBookSwitcherLayout

/**
 * Starts no load of its own: it only reacts to whatever `viewModel.dataState` currently holds, so
 * something else must call a load method on the same view model for this screen to leave the
 * loading state.
 */
@Composable
fun CoachingResultsScreen(
    viewModel: CoachingResultsViewModel
) {
    // `observeAsState` yields null until the LiveData has emitted a value, so null is shown
    // exactly like `DataState.Loading`.
    when (val state = viewModel.dataState.observeAsState().value) {
        null,
        DataState.Loading -> {
            // The book switcher is drawn above the loader so the user can still change the library
            // book while results are loading.
            Column(modifier = Modifier.supportWideScreen()) {
                LibraryBookSwitcherLayout(includeUndownloadedContent = false, modifier = Modifier.padding(top = paddingSmall))
                ScreenLoading()
            }
        }
        is DataState.Completed -> {
            // The safe-call chain sends a null result, a null `resultsByType` map and an empty map
            // alike to the error branch; only a map with at least one entry is drawn.
            if (state.result?.resultsByType?.isNotEmpty() == true) {
                Column(
                    modifier = Modifier
                        .supportWideScreen()
                        .verticalScroll(rememberScrollState())
                ) {
                    // Library book switcher
                    LibraryBookSwitcherLayout(includeUndownloadedContent = false, modifier = Modifier.padding(vertical = paddingSmall))
                    // Datas
                    Column(modifier = Modifier.padding(horizontal = paddingMedium)) {
                        // `isForAnotherMember` is false here, so the top/flop section uses the
                        // logged member's own title string.
                        SectionResults(
                            data = state.result,
                            isForAnotherMember = false,
                            onCardTopFlopClicked = {  _, topFlop ->
                                viewModel.onCardTopFlopClicked(topFlopResult = topFlop)
                            }
                        )
                    }
                }

            } else {
                // The switcher stays visible on the empty state too, so picking another book can
                // lead to results without leaving the screen.
                Column(modifier = Modifier.supportWideScreen()) {
                    LibraryBookSwitcherLayout(includeUndownloadedContent = false, modifier = Modifier.padding(top = paddingSmall))
                    // The error view fills the rest of the column, and its single button is wired
                    // to `onNoResultsButtonClicked`.
                    ErrorView(
                        modifier = Modifier.fillMaxSize(),
                        iconResId = R.drawable.sad,
                        title = stringResource(id = com.jaldevan.jaldevan.R.string.courseAndQuizDisciplineListScreen_no_content_error_title),
                        message = stringResource(id = com.jaldevan.jaldevan.R.string.resultsScreen_quiz_noResults_description_text),
                        buttonLabelResId = com.jaldevan.jaldevan.R.string.favoritesScreen_emptyView_action_title,
                        onButtonClicked = viewModel::onNoResultsButtonClicked
                    )
                }
            }

        }
    }
}


/**
 * When no view model is passed, the default comes from `viewModel()` with
 * `CoachingViewModelsFactory`, so it is scoped to the current `ViewModelStoreOwner` rather than to
 * this composable; `emptyResultsComposable` replaces the error view used by the full screen.
 */
@Composable
fun CoachingResultsSubScreenForMember(
    memberId: String?,
    libraryBookId: String?,
    isLoggedMember: Boolean,
    fakeResults: Boolean,
    lastSyncRequestedForProgressionsV2Timestamp: Long?,
    showReloadButton: Boolean = false,
    onReloadButtonClicked: (() -> Unit)? = null,
    emptyResultsComposable: @Composable () -> Unit,
    viewModel: CoachingResultsViewModel = viewModel(factory = CoachingViewModelsFactory())
) {
    observeCommonStates(viewModel)
    // The state is read after `observeCommonStates` has been set up for the same view model, and
    // every new emission recomposes the `when` below.
    val dataState = viewModel.dataState.observeAsState()

    // (Re)load results when the library book, the last sync request, the member or the fake mode changes
    LaunchedEffect(libraryBookId, lastSyncRequestedForProgressionsV2Timestamp, memberId, fakeResults, block = {
        if (fakeResults) {
            // In fake mode, `memberId` and the sync timestamp are not passed to the view model,
            // but both stay effect keys, so a change to either still reruns this fake load.
            viewModel.loadFakeResults(forLibraryBookId = libraryBookId)
        } else {
            // `reSyncProgressionsV2` is true whenever any timestamp is present, not only when it
            // changed: with a non-null timestamp, a later change of `memberId` alone reloads with
            // resync requested again.
            viewModel.loadResults(
                forMemberId = memberId,
                forLibraryBookId = libraryBookId,
                reSyncProgressionsV2 = lastSyncRequestedForProgressionsV2Timestamp != null
            )
        }
    })

    // Unlike the full screen, this block draws no book switcher; the book comes in as
    // `libraryBookId` from the caller.
    when (val state = dataState.value) {
        null,
        DataState.Loading -> {
            // The minimum height of 300dp keeps space reserved while loading, so the enclosing
            // layout does not collapse and then jump when results arrive.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .defaultMinSize(minHeight = 300.dp)
                    .padding(top = paddingSmall, bottom = paddingMedium),
                contentAlignment = Alignment.Center) {
                LoaderView()
            }
        }
        is DataState.Completed -> {
            // The result may be null even in the `Completed` state, which is why it is checked
            // with a safe call before use.
            val data = state.result
            // Same emptiness rule as the full screen: a null result, a null map or an empty map
            // all fall through to the caller's empty composable.
            if (data?.resultsByType?.isNotEmpty() == true) {
                // `isLoggedMember` is inverted, so results of a member other than the logged one
                // get the family top/flop title.
                SectionResults(
                    data = data,
                    isForAnotherMember = !isLoggedMember,
                    onCardTopFlopClicked = { _, topFlop -> viewModel.onCardTopFlopClicked(topFlopResult = topFlop) },
                    isFakeScores = fakeResults,
                    showReloadButton = showReloadButton,
                    onReloadButtonClicked = onReloadButtonClicked
                )
            } else {
                emptyResultsComposable()
            }
        }
    }
}

/*
* SECTION RESULTS
* */

@Composable
private fun SectionResults(
    data: CoachingResultsData,
    isForAnotherMember: Boolean,
    onCardTopFlopClicked: (Category, TopFlopResult) -> Unit,
    isFakeScores: Boolean = false,
    showReloadButton: Boolean = false,
    onReloadButtonClicked: (() -> Unit)? = null
) {
    // Category type titles are shown only when there are at least two types; with a single entry,
    // its charts follow the section directly with no heading.
    val showGroup = data.resultsByType.size > 1
    // Sections by category type
    data.resultsByType.forEach { entry: Map.Entry<Category, Map<String, CategoryMemberProgression>> ->
        val category = entry.key
        // The inner map is keyed by strings that are never displayed; only its values, one
        // progression per discipline, are drawn.
        val resultsForType = entry.value
        // Category type title
        if (showGroup) {
            // A category without a title still gets an empty heading row with its padding, so the
            // spacing between types stays the same.
            Text(
                text = category.title.orEmpty(),
                modifier = Modifier.padding(top = 24.dp, bottom = 10.dp),
                fontSize = 24.sp,
                fontStyle = FontStyle.Italic,
                fontWeight = FontWeight.Bold
            )
        }
        // Charts
        SectionResultsCharts(resultsForType, isFakeScores, showReloadButton, onReloadButtonClicked)
        // Space
        Spacer(modifier = Modifier.size(paddingSmall))
        // Top/Flop if any
        val topFlopResultPair = data.topFlopByType[category]
        // A category missing from `topFlopByType` gives null for both top and flop, and the callee
        // then draws nothing; in the pair, `first` is the top result and `second` the flop.
        SectionResultsAndTopFlop(
            resultTop = topFlopResultPair?.first,
            resultFlop = topFlopResultPair?.second,
            isForAnotherMember = isForAnotherMember,
            onChapterClicked = { onCardTopFlopClicked(category, it) }
        )
        // Space
        Spacer(modifier = Modifier.size(paddingMedium))
    }
}

/**
 * Picks the chart form by the number of disciplines: three or more entries go to a radar chart
 * view, fewer to a plain list of titles with display scores.
 */
@Composable
private fun SectionResultsCharts(
    resultsForType: Map<String, CategoryMemberProgression>,
    isFakeScores: Boolean,
    showReloadButton: Boolean = false,
    onReloadButtonClicked: (() -> Unit)? = null
) {
    // Title + eventual reload
    if (showReloadButton) {
        // The reload variant adds a small filled icon button after the title; when
        // `onReloadButtonClicked` is null, a tap on it does nothing.
        SectionTitleText(
            label = stringResource(id = com.jaldevan.jaldevan.R.string.coachingScreen_disciplineAverageGradesCard_title_text),
            startIconResourceId = R.drawable.ic_stats,
            endContent = {
                FilledIconButton(
                    onClick = { onReloadButtonClicked?.invoke() },
                    modifier = Modifier
                        .padding(start = 12.dp)
                        .size(24.dp),
                    colors = IconButtonDefaults.filledIconButtonColors(containerColor = AppTheme.alternateColor)
                ) {
                    // `contentDescription` is null, so screen readers get no label for the refresh
                    // icon.
                    Icon(
                        painter = painterResource(id = R.drawable.ic_refresh),
                        contentDescription = null,
                        modifier = Modifier.size(12.dp),
                        tint = AppTheme.buttonIconColor
                    )
                }
            }
        )
    } else {
        // Same title and icon as above, without the reload button.
        SectionTitleText(
            label = stringResource(id = com.jaldevan.jaldevan.R.string.coachingScreen_disciplineAverageGradesCard_title_text),
            startIconResourceId = R.drawable.ic_stats
        )
    }
    // Charts
    CardView(modifier = Modifier.fillMaxWidth()) {
        // At least 3 entries -> Radar Chart
        if (resultsForType.size >= 3) {
            // Radar Chart
            AndroidView(
                modifier = Modifier
                    .fillMaxWidth(),
                factory = { context ->
                    DisciplinesResultsRadarChartsViewGroup(context).apply {
                        // The chart is set up only in the `factory`, which runs once per view
                        // instance, and `update` is empty, so the view keeps the results and fake
                        // flag it was created with while it stays in the composition.
                        setupRadarChart(
                            category = null,
                            results = resultsForType,
                            showTitle = false,
                            isFakeScores = isFakeScores
                        )
                    }
                },
                update = { /* No update */ }
            )
        } else {
            // Simple disciplines list progression
            resultsForType.forEach {
                // A null discipline category gives an empty title, and the row then reads " :".
                val discipline = it.value.category
                val disciplineTitle = discipline?.title.orEmpty()
                // The score shown is `FlavorUtils.getDisplayScore` applied to the average score of
                // finished exercises, the same helper the top/flop cards use.
                val score = FlavorUtils.getDisplayScore(it.value.averageScoreExerciseFinished)
                Row(
                    modifier = Modifier.padding(vertical = 5.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Discipline
                    Text(
                        text = "$disciplineTitle :",
                        modifier = Modifier.weight(1f, fill = true),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // The title takes all remaining width through `weight`, which pushes each
                    // score to the end of its row.
                    Spacer(modifier = Modifier.size(paddingSmall))
                    // Score
                    TextThemed(
                        text = score,
                        fontSize = 16.sp
                    )
                }
            }
        }
    }
}

/*
* SECTION TOP & FLOP
* */

@Composable
private fun SectionResultsAndTopFlop(
    resultTop: TopFlopResult?,
    resultFlop: TopFlopResult?,
    isForAnotherMember: Boolean,
    onChapterClicked: (TopFlopResult) -> Unit
) {
    // Both results must be present: if either is null, neither the title nor the cards are drawn.
    if (resultTop != null && resultFlop != null) {
        // Section title
        val sectionTitle = if (isForAnotherMember) {
            // The child-member title is used when the results belong to a member other than the
            // logged one.
            stringResource(id = com.jaldevan.jaldevan.R.string.family_childMember_topFlop_title)
        } else {
            // The logged member's own results use the results-screen top/flop title.
            stringResource(id = com.jaldevan.jaldevan.R.string.resultsScreen_courseAndQuiz_top_and_flop_card_title_text)
        }
        // The two cards below share the row height through `IntrinsicSize.Max`, and each fills it
        // with `fillMaxHeight`, so both cards end up as tall as the taller one.
        SectionTitleText(
            label = sectionTitle,
            startIconResourceId = R.drawable.ic_top_flop
        )
        // Top & Flop cards
        Row(modifier = Modifier.height(IntrinsicSize.Max), horizontalArrangement = Arrangement.spacedBy(paddingMedium)) {
            // Top
            CardTopFlop(
                modifier = Modifier.weight(weight = 1f, fill = true),
                isTop = true,
                result = resultTop,
                onClick = {
                    onChapterClicked(resultTop)
                }
            )
            // Flop
            CardTopFlop(
                modifier = Modifier.weight(weight = 1f, fill = true),
                isTop = false,
                result = resultFlop,
                onClick = {
                    onChapterClicked(resultFlop)
                }
            )
        }
    }
}

/**
 * Shows one card with the discipline chip, the chapter title and a score made of the display value
 * of `scoreOver100` followed by a smaller "/20" suffix at 14sp, coloured `greenyBlue` for the top
 * card and `red` for the flop card.
 */
@Composable
private fun CardTopFlop(
    modifier: Modifier,
    result: TopFlopResult?,
    isTop: Boolean,
    onClick: () -> Unit
) {
    // No result ?
    if (result == null) {
        // A null result emits nothing; the only caller already checks both results for null before
        // calling, so this return covers other uses.
        return
    }
    // Card content
    CardView(
        onClick = onClick,
        modifier = modifier.fillMaxHeight()
    ) {
        // Discipline
        Row(
            modifier = Modifier
                .wrapContentHeight()
                .background(
                    color = colorDividerLight,
                    shape = RoundedCornerShape(size = 22.dp)
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The discipline category may be null: the icon then gets a null media id and the chip
            // title is empty, while the chapter title and score are still drawn.
            val disciplineCategory = result.disciplineCategory
            // Icon
            MediaImage(
                modifier = Modifier
                    .sizeIn(maxWidth = 24.dp, maxHeight = 18.dp)
                    .padding(start = 12.dp),
                mediaId = disciplineCategory?.icon?.id,
                composeColorTint = AppTheme.buttonIconColor
            )
            // Title
            Text(
                text = disciplineCategory?.title.orEmpty(),
                modifier = Modifier.padding(start = 6.dp, top = 6.dp, end = 12.dp, bottom = 6.dp),
                fontSize = 12.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 3
            )
        }
        // Space
        Spacer(modifier = Modifier.size(8.dp))
        // Chapter name & Score
        Row(modifier = Modifier.fillMaxHeight(), verticalAlignment = Alignment.CenterVertically) {
            // Chapter
            Text(
                text = result.title.orEmpty(),
                modifier = Modifier.weight(weight = 1f, fill = true),
                fontSize = 14.sp,
                fontStyle = FontStyle.Italic,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 3
            )
            // Score
            Text(
                modifier = Modifier.padding(start = 8.dp),
                text = toAnnotatedStringFontSize(FlavorUtils.getDisplayScore(result.scoreOver100)!!, "/20", 14.sp),
                color = if (isTop) greenyBlue else red,
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
