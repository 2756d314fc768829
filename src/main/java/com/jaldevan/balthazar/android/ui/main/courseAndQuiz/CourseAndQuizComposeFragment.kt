/*
 * Builds the course-and-quiz home screen in Jetpack Compose. CourseAndQuizScreen turns two
 * LiveData streams from the discipline view model, the discipline list and the ad, into Compose
 * state and passes them with click callbacks into a scrollable column that holds no view-model
 * reference. The column stacks an optional ad, the coaching indicators and a row of quiz and stats
 * buttons. Only once the discipline load has completed does it add an optional title, a search
 * field and the discipline grid. Clicks travel back up as lambdas that either navigate through the
 * context or notify the view model.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.content.model.CategoryDisplayType
import com.jaldevan.balthazar.android.ui.core.compose.components.ButtonVertical
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadAdView
import com.jaldevan.balthazar.android.ui.core.compose.components.TextTitle
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.main.coaching.indicators.CoachingIndicatorSection
import com.jaldevan.balthazar.android.ui.main.coaching.indicators.CoachingIndicatorsComposeViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.AdData
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.DisciplineListItem
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.DisciplineListViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.DisciplinesList
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.DisciplinesListData

/**
 * Upper bound on grid columns, passed to DisciplinesList as maxColumns.
 */
private const val MAX_DISCIPLINES_COLUMNS = 2

@Composable
fun CourseAndQuizScreen(
    coachingViewModel: CoachingIndicatorsComposeViewModel,
    disciplinesViewModel: DisciplineListViewModel,

) {
    // observeAsState without an initial value yields null until the first emission, so both values
    // are nullable; the content composable then skips the ad and the discipline sections.
    val disciplinesDataState by disciplinesViewModel.disciplinesDataState.observeAsState()
    val adDataState by disciplinesViewModel.loadAdDataState.observeAsState()
    // Read during composition because the click lambdas below run outside composition, where
    // LocalContext cannot be read.
    val context = LocalContext.current


    CourseAndQuizScrollableContent(
        data = adDataState,
        state = disciplinesDataState,
        onAdClicked = { ad ->
            ad?.let {
                navigateTo(context, NavigableDestination.AdClick(customAd = ad))
                disciplinesViewModel.onAdClicked(ad)
            }
        },
        onRandomQuizGlobalButtonClicked = {
            navigateTo(context, NavigableDestination.ExerciseRandomGlobal())
        },
        onStatsButtonClicked = {
            navigateTo(context, NavigableDestination.CoachingQuizResults)
        },
        onDisciplineItemClicked = { item ->
            disciplinesViewModel.onItemClicked(item)
        }

    )
}

/**
 * All data and events arrive through parameters, and every click is forwarded unchanged to the
 * matching callback.
 */
@Composable
private fun CourseAndQuizScrollableContent(
    data: AdData?,
    state: DataState<DisciplinesListData>?,
    onAdClicked: (INomadAd?) -> Unit,
    onRandomQuizGlobalButtonClicked: () -> Unit,
    onStatsButtonClicked: () -> Unit,
    onDisciplineItemClicked: (DisciplineListItem) -> Unit,
) {
    // One verticalScroll covers the whole page. Background comes before padding, so the colour
    // also fills the padded border.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .background(AppThemeManager.getLightBackgroundComposeColor())
            .padding(horizontal = paddingMedium, vertical = paddingSmall)
    ) {

        // The ad renders only when data, its ad and its ad type are all non-null; a null getAdType
        // leaves the let block through return@let before NomadAdView is called, so nothing is
        // drawn.
        data?.ad?.let { adResult ->
            NomadAdView(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(top = paddingSmall),
                customAd = adResult,
                adType = adResult.getAdType() ?: return@let,
                onClick = onAdClicked
            )
        }
        // Shown whatever the load state of the disciplines.
        CoachingIndicatorSection(isMainContentSchoolYear = true)

        // With displayQuizButton fixed to true here, both buttons always appear.
        RowRandomQuizAndStatsButtons(
            displayQuizButton = true,
            onRandomQuizGlobalButtonClicked = onRandomQuizGlobalButtonClicked,
            onStatsButtonClicked = onStatsButtonClicked
        )

        // Loading, error and null states, and a Completed state with a null result, show nothing
        // below the buttons. run makes the DisciplinesListData fields directly readable.
        if (state is DataState.Completed) {
            state.result?.run {
                // isNullOrEmpty hides the title only when it is null or empty; a title made only
                // of spaces is still shown.
                if(!libraryBookTitleForDisplay.isNullOrEmpty()){
                    TextTitle(
                        text=libraryBookTitleForDisplay,
                        modifier = Modifier
                            .padding(top = paddingSmall)
                    )
                }
                SearchBar()
                // A null displayType falls back to CategoryDisplayType.DEFAULT.
                DisciplinesList(
                    disciplinesGrouped = listGroupedConsecutives,
                    maxColumns = MAX_DISCIPLINES_COLUMNS,
                    displayType = displayType ?: CategoryDisplayType.DEFAULT,
                    onItemClicked = onDisciplineItemClicked
                )
            }
        }

    }
}

@Composable
private fun RowRandomQuizAndStatsButtons(
    displayQuizButton: Boolean,
    onRandomQuizGlobalButtonClicked: () -> Unit,
    onStatsButtonClicked: () -> Unit
) {
    // IntrinsicSize.Max sets the row height from its tallest child's maximum intrinsic height, so
    // the buttons share one height bound.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Max)
            .padding(vertical = paddingSmall),
        horizontalArrangement = Arrangement.spacedBy(
            space = paddingMedium
        )
    ) {
        // Built once and shared: weight(1f) splits the width left after the paddingMedium gaps
        // equally, so two buttons each take half and a lone stats button takes it all. Each is at
        // least 72dp wide.
        val modifier = Modifier
            .weight(1f)
            .defaultMinSize(minWidth = 72.dp)

        // When false, the quiz button is left out and the stats button fills the row.
        if (displayQuizButton) {
            ButtonVertical(
                modifier = modifier,
                iconResourceId = R.drawable.ic_course,
                label = stringResource(id = com.jaldevan.jaldevan.R.string.courseAndQuizDisciplineListScreen_quizOfDay_text),
                onClick = onRandomQuizGlobalButtonClicked,
            )
        }

        ButtonVertical(
            modifier = modifier,
            iconResourceId = R.drawable.ic_stats,
            label = stringResource(id = com.jaldevan.jaldevan.R.string.courseAndQuizDisciplineListScreen_statsButton_text),
            onClick = onStatsButtonClicked,
        )
    }
}

/**
 * The typed text lives only in this remembered state, which lasts across recompositions but is not
 * saved across configuration changes.
 */
@Composable
fun SearchBar() {
    var search by remember { mutableStateOf("") }

    // Padding comes before background, so the card colour and shape are drawn inside the 8dp
    // vertical margin. The centred alignment, 1em line height and disabled font padding keep the
    // text line tight within the 36dp minimum height.
    BasicTextField(
        value = search,
        onValueChange = { search = it },
        modifier = Modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 36.dp)
            .padding(vertical = 8.dp)
            .background(
                AppTheme.getCardBackgroundColor(),
                AppTheme.cardShape
            ),
        enabled = true,
        decorationBox = @Composable { innerTextField ->
            Row(
                Modifier
                    .padding(horizontal = 8.dp, vertical = 6.dp)
            ) {
                // The icon is purely decorative here and takes no input.
                Icon(
                    imageVector = Icons.Rounded.Search,
                    contentDescription = "Search Icon",
                    modifier = Modifier.defaultMinSize(minWidth = 24.dp),
                    tint = colorResource(R.color.searchIconColor)
                )
                Spacer(modifier = Modifier.width(8.dp)) // Espace entre l'icône et le texte

                // BasicTextField requires the decoration box to call innerTextField exactly once.
                // Placing it last puts the editable text to the right of the icon and spacer.
                innerTextField()
            }
        },
        textStyle = LocalTextStyle.current.copy(
            lineHeight = 1.em,
            textAlign = TextAlign.Center,
            platformStyle = PlatformTextStyle(includeFontPadding = false),
        ),
    )

}

/**
 * Shows the search field alone, wrapped in AppTheme so its colours and card shape resolve in the
 * preview.
 */
@Preview
@Composable
fun previewSearchBar() {
    AppTheme {
        SearchBar()
    }
}
