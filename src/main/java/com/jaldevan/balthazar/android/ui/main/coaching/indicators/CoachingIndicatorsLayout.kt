/*
 * Builds the Compose UI for the coaching indicators area. A section composable observes view-model
 * LiveData and shows the For You and NomadPlus library cards plus two information dialogs. A
 * layout composable arranges study time, average grade, percent ready and ranking cards with a
 * stats button. Both layouts pass raw UI-state values to one private indicator card, which chooses
 * an icon, a progress ring or a blank slot, then shows an animated number, a dash for negative
 * values or a loading placeholder for null. Clicks go out as callbacks, and dialog visibility is
 * held in MutableState<Boolean> objects owned by the caller.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.indicators

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.LastBaseline
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.ui.core.compose.components.ButtonHorizontal
import com.jaldevan.balthazar.android.ui.core.compose.components.CardRowCentered
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.components.SimpleDialog
import com.jaldevan.balthazar.android.ui.core.compose.components.TextAnimatedIntValue
import com.jaldevan.balthazar.android.ui.core.compose.components.TextLoaderAnimated
import com.jaldevan.balthazar.android.ui.core.compose.components.TextThemed
import com.jaldevan.balthazar.android.ui.core.compose.components.dialogButtonLightTextStyle
import com.jaldevan.balthazar.android.ui.core.compose.components.dialogButtonTextStyle
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorRedButton
import com.jaldevan.balthazar.android.ui.core.compose.theme.appFontFamily
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.FormatUtils
import com.jaldevan.balthazar.android.ui.core.utils.TipkitCompose
import com.jaldevan.balthazar.android.ui.core.utils.TipkitManager
import com.jaldevan.balthazar.android.ui.main.coaching.CoachingViewModelsFactory
import com.jaldevan.jaldevan.R
import kotlin.math.max

/* Text style parameters for indicators values */
private val indicatorValueTextStyle = TextStyle(
    fontWeight = FontWeight.Bold,
    fontSize = 19.sp,
    fontFamily = appFontFamily,
    platformStyle = PlatformTextStyle(
        includeFontPadding = false
    ),
    lineHeightStyle = LineHeightStyle(
        alignment =  LineHeightStyle.Alignment.Bottom,
        trim = LineHeightStyle.Trim.Both
    )
)

/**
 * Entry composable that reads the view model (built with CoachingViewModelsFactory when none is
 * passed) and renders the library button row and both information dialogs. isMainContentSchoolYear
 * only selects the wording of the percent ready dialog; the average grade dialog takes its own
 * flag from the observed state.
 */
@Composable
fun CoachingIndicatorSection(
    viewModel: CoachingIndicatorsComposeViewModel = viewModel(factory = CoachingViewModelsFactory()),
    isMainContentSchoolYear: Boolean
) {
    // Captured here, outside any Dialog, and handed to the average grade dialog as fromContext, so
    // the dialog's strings and colors resolve against this screen's context.
    val context = LocalContext.current
    //Retrieve observable data on the viewmodel
    val totalStudyTimeData = viewModel.totalStudyTimeData.observeAsState()
    val averageGradeData = viewModel.averageGradeData.observeAsState()
    val rankingData = viewModel.rankingData.observeAsState()
    val percentReadyData = viewModel.percentReadyData.observeAsState()
    // Both flags are remembered across recompositions and start false, so neither dialog is shown
    // on first composition. The same MutableState objects are passed into the dialogs, which read
    // them and can set them back to false.
    val showPercentReadyDialog = remember { mutableStateOf(false) }
    val showAverageGradeDialog = remember { mutableStateOf(false) }
    val nomadPlusLibraryButtonData = viewModel.nomadPlusLibraryButtonData.observeAsState()
    viewModel.isCoachingIndicatorsEnabled()
    // Read on every recomposition; together with the observed displayForYouButton flag it decides
    // whether the button area below is composed at all.
    val displayNomadPlusButton = viewModel.isLibraryAvailable()
    // Outer gate only: each button is checked again inside. With the library available but no
    // observed state yet, the padded column is composed with no buttons.
    if (displayNomadPlusButton || nomadPlusLibraryButtonData.value?.displayForYouButton == true) {
        Column(
            modifier = Modifier.padding(
                start = paddingSmall,
                top = paddingSmall,
                end = paddingSmall,
                bottom = 0.dp
            )
        ) {
            // Applied to both button boxes, so each fills the row height, takes weight 1 and gets
            // the same 12dp bottom padding.
            val buttonModifier = Modifier
                .fillMaxHeight()
                .padding(top = 0.dp, bottom = 12.dp)
                .weight(1f)
            // Display ForYou and NomadPlus Library buttons if available
            nomadPlusLibraryButtonData.value?.let { uiState ->
                val nomadPlusLibraryButtonTitle = uiState.nomadPlusLibraryButtonTitle
                // The row is composed only when at least one button can appear. A null or empty
                // library title hides the NomadPlus card even when the library is available.
                if (uiState.displayForYouButton || !nomadPlusLibraryButtonTitle.isNullOrEmpty()) {
                    // IntrinsicSize.Max makes the row as tall as its tallest child. The boxes'
                    // fillMaxHeight then stretches both cards to that height, so cards with
                    // descriptions of different lengths line up.
                    Row(
                        modifier = Modifier
                            .height(IntrinsicSize.Max)
                            .padding(top = 8.dp),
                        horizontalArrangement = Arrangement.spacedBy(
                            space = 10.dp,
                            alignment = Alignment.CenterHorizontally
                        ),
                        verticalAlignment = Alignment.Top
                    ) {
                        // The For You card uses a fixed drawable and the red button color, and its
                        // title and description come from string resources.
                        if(uiState.displayForYouButton) {
                            Box(
                                modifier = buttonModifier,
                                contentAlignment = Alignment.TopStart
                            ) {
                                ColoredButton(
                                    title = stringResource(R.string.courseAndQuizDisciplineListScreen_mainContent_forYou_title),
                                    description = stringResource(R.string.courseAndQuizDisciplineListScreen_mainContent_forYou_text),
                                    iconResourceId = com.jaldevan.balthazar.android.R.drawable.ic_planning_empty,
                                    iconMediaId = null,
                                    backgroundColor = colorRedButton,
                                    onClicked = viewModel::onForYouButtonClicked
                                )
                            }
                        }
                        // Requires both the library availability check and a non-empty title from
                        // the observed state.
                        if(displayNomadPlusButton && !nomadPlusLibraryButtonTitle.isNullOrEmpty()) {
                            Box(
                                modifier = buttonModifier,
                                contentAlignment = Alignment.TopStart
                            ) {
                                // The icon is given as a media id rather than a drawable, so
                                // ColoredButton shows it through MediaImage when that id is
                                // non-empty.
                                ColoredButton(
                                    title = nomadPlusLibraryButtonTitle,
                                    description = uiState.nomadPlusLibraryButtonDescription,
                                    iconResourceId = null,
                                    iconMediaId = uiState.nomadPlusLibraryButtonIcon,
                                    backgroundColor = AppTheme.alternateColor,
                                    onClicked = viewModel::onNomadPlusButtonClicked
                                )
                            }
                        }
                    }
                }
            }

        }
    }
    //Display information modals if needed
    PercentReadyInformationDialog(
        showDialog = showPercentReadyDialog,
        libraryBookName = percentReadyData.value?.libraryBookName,
        totalStudyTimeForContent = percentReadyData.value?.totalStudyTimeForMainContent ?: 0L,
        isMainContentSchoolYear = isMainContentSchoolYear
    )

    // Unlike the percent ready dialog, which is always composed with fallback values (empty book
    // name, zero study time), this dialog is composed only once average grade data has arrived.
    averageGradeData.value?.let {
        AverageGradeInformationDialog(
            fromContext = context,
            showDialog = showAverageGradeDialog,
            libraryBookName = it.libraryBookName,
            isMainContentSchoolYear = it.isMainContentSchoolYear,
            averageGradeByDisciplineDetailsToDisplay = it.mapAverageGradeByDiscipline,
            gradeSimulatorFormId = it.gradeSimulatorId,
            gradeSimulatorButtonLabel = it.gradeSimulatorButtonLabel,
            onStatsButtonClicked = viewModel::onStatsButtonClicked,
            onGradeSimulatorButtonClicked = viewModel::onGradeSimulatorButtonClicked
        )
    }
}

/**
 * Preview sample with no icon and a value of 65. The card draws a progress ring filled to 0.65
 * next to the animated number.
 */
@Composable
private fun previewCoachingIndicatorWithProgressView() = AppTheme {
    CoachingIndicatorView(
        iconResId = null,
        additionalBeforeValueContent = null,
        value = 65,
        label = "Moyenne",
        unitText = "/20",
        onClicked = {}
    )
}

/**
 * Preview sample with an icon and a null value, which shows the icon beside the animated text
 * loader instead of a number.
 */
@Composable
private fun previewCoachingIndicatorView() = AppTheme {
    CoachingIndicatorView(
        iconResId = com.jaldevan.balthazar.android.R.drawable.ic_indicator_minutes,
        additionalBeforeValueContent = null,
        value = null,
        label = "Moyenne",
        unitText = "/20",
        onClicked = {}
    )
}

/**
 * Preview sample of the stats button drawn in the card style of the indicators.
 */
@Composable
private fun previewButtonAsIndicator() = AppTheme {
    ButtonInCoachingIndicators(
        iconResId = com.jaldevan.balthazar.android.R.drawable.ic_stats,
        label = "Statistiques",
        onClicked = {}
    )
}


/**
 * Lays out the indicators in two rows plus an optional full-width stats button. Every card gets
 * weight 1 and fillMaxHeight inside an IntrinsicSize.Max row, so cards in a row share the width
 * and match the tallest card. Null UI-state values are passed through as null, so those cards show
 * their loading placeholder. The ranking card and both stats button variants are left out entirely
 * until their data is present.
 */
@Composable
fun CoachingIndicatorsLayout(
    studyTimeData: CoachingIndicatorUIState.TotalStudyTime?,
    averageGradeData: CoachingIndicatorUIState.AverageGrade?,
    rankingData: CoachingIndicatorUIState.RankingData?,
    percentReadyData: CoachingIndicatorUIState.PercentReady?,
    onStudyTimeCardClicked: () -> Unit,
    onAverageCardClicked: () -> Unit,
    onRankingCardClicked: () -> Unit,
    onPercentReadyCardClicked: () -> Unit,
    onStatsButtonClicked: () -> Unit,
    tipkitStats: TipkitCompose
) {
    //Line 1 of indicators
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Max)
            .padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        //Total study time indicator
        CoachingIndicatorView(
            iconResId = com.jaldevan.balthazar.android.R.drawable.ic_indicator_minutes,
            additionalBeforeValueContent = {
                //If study time has hours, add hour value to display
                if ((studyTimeData?.totalStudyTimeHours ?: 0) > 0) {
                    // When hours are greater than zero, they are prepended as a number followed by
                    // a separator, and the minutes value after them is shown with an empty unit.
                    // With zero or unknown hours, only the minutes are shown, with the short
                    // minute unit.
                    Text(
                        text = studyTimeData?.totalStudyTimeHours.toString(),
                        modifier = Modifier.alignBy(LastBaseline),
                        style = indicatorValueTextStyle,
                    )
                    // Uses the same 11sp size as the unit text. The 1dp end padding separates it
                    // from the minutes value, and alignBy(LastBaseline) keeps the mixed font sizes
                    // on one baseline.
                    Text(
                        text = stringResource(R.string.common_duration_hour_separator),
                        modifier = Modifier
                            .padding(end = 1.dp)
                            .alignBy(LastBaseline),
                        fontSize = 11.sp,
                        style = indicatorValueTextStyle,
                    )
                }
            },
            value = studyTimeData?.totalStudyTimeMinutes,
            valueWith2Digits = false,
            unitText = if ((studyTimeData?.totalStudyTimeHours ?: 0) > 0) ""  else stringResource(R.string.common_unit_time_min_short),
            label = stringResource(R.string.statsScreen_studyTime),
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight(),
            onClicked = onStudyTimeCardClicked
        )
        //Global Average Grade indicator
        val rawGlobalAverage = averageGradeData?.let {
            // A negative global average is mapped to -1, which the card shows as a dash with an
            // empty unit. A null averageGradeData stays null, so the card shows its loader.
            if (it.globalAverage >= 0) {
                // getDisplayScore returns a string, which is stripped of a trailing /20 and parsed
                // as an Int, so a result such as 14/20 becomes 14. The " / 20" unit is then added
                // back as separate, smaller text.
                FlavorUtils.getDisplayScore(it.globalAverage)
                    .removeSuffix("/20").toInt()
            } else -1
        }
        // Only this card passes valueWith2Digits as true; the study time, percent ready and
        // ranking cards pass false.
        CoachingIndicatorView(
            iconResId = com.jaldevan.balthazar.android.R.drawable.ic_indicator_score_global,
            value = rawGlobalAverage,
            valueWith2Digits = true,
            unitText = if (rawGlobalAverage != null && rawGlobalAverage >= 0) " / 20" else "",
            label = stringResource(R.string.statsScreen_averageGrade),
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight(),
            onClicked = onAverageCardClicked
        )
    }
    //Line 2 of indicators
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Max)
            .padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        //Progress indicator
        val percentReady = percentReadyData?.percentReady ?: 0f
        // Null data gives null, so the card shows its loader. Positive values below one are raised
        // to 1 before truncation, so any progress shows as at least 1 percent: 0.3 shows 1, and
        // 42.9 shows 42. Zero or negative shows 0. With no icon, the same value also drives the
        // progress ring.
        CoachingIndicatorView(
            iconResId = null,
            value = if (percentReadyData != null)  { if (percentReady > 0) max(1f, percentReady).toInt() else 0} else null,
            valueWith2Digits = false,
            unitText = "%",
            label = stringResource(R.string.statsScreen_ready_default),
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight(),
            onClicked = onPercentReadyCardClicked
        )

        //Stats button inside coaching indicators (depending on chosen design)
        percentReadyData?.let { uiState ->
            if (uiState.displayStatsButtonInsideCoachingIndicators) {
                // Wraps the stats card with the tip helper. The weight and height modifier goes to
                // the wrapper through composableModifier, while the inner button only fills the
                // space the wrapper gives it.
                TipkitManager.withTipkitCompose(
                    composableModifier = Modifier
                        .weight(1f)
                        .fillMaxHeight(),
                    tipkitCompose = tipkitStats,
                    composable = {
                        ButtonInCoachingIndicators(
                            modifier = Modifier
                                .fillMaxWidth()
                                .fillMaxHeight(),
                            iconResId = com.jaldevan.balthazar.android.R.drawable.ic_stats,
                            label = stringResource(R.string.courseAndQuizDisciplineListScreen_statsButton_text),
                            onClicked = onStatsButtonClicked
                        )
                    }
                )
            }
        }

        //School ranking indicator
        rankingData?.let { currentRanking ->
            val userRank = currentRanking.userRank
            // The suffix string may repeat the rank number, so that prefix is removed: with rank 3
            // and suffix "3rd", the unit becomes "rd". A null suffix gives an empty unit.
            val userRankSuffix = currentRanking.userRankSuffix
                ?.removePrefix(currentRanking.userRank.toString()) ?: ""
            // The school name is used as the card label and is an empty string when absent.
            val className = currentRanking.userSchoolName ?: ""
            // Placed after the optional stats card, so the second row holds two or three equally
            // weighted cards depending on the stats button flag.
            CoachingIndicatorView(
                iconResId = com.jaldevan.balthazar.android.R.drawable.ic_indicator_school_ranking,
                value = userRank,
                valueWith2Digits = false,
                unitText = userRankSuffix,
                label = className,
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                onClicked = onRankingCardClicked
            )
        }
    }

    //Stats button (as button, depending on chosen design)
    percentReadyData?.let { uiState ->
        if (!uiState.displayStatsButtonInsideCoachingIndicators) {
            // Alternative to the stats card inside the second row: the same flag selects exactly
            // one of the two variants, and neither appears while percentReadyData is null.
            ButtonHorizontal(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .defaultMinSize(minHeight = 36.dp),
                iconResId = com.jaldevan.balthazar.android.R.drawable.ic_stats,
                label = stringResource(R.string.courseAndQuizDisciplineListScreen_statsButton_text),
                onClicked = onStatsButtonClicked
            )
        }
    }
}

//Single view for coaching indicator cards
@Composable
private fun CoachingIndicatorView(
    iconResId: Int?,
    additionalBeforeValueContent: (@Composable RowScope.() -> Unit)? = null,
    value: Int?,
    valueWith2Digits: Boolean = false,
    unitText: String,
    label: String,
    modifier: Modifier = Modifier,
    onClicked: () -> Unit
) {
    // Builds one indicator card. The leading 36dp slot and the text column both depend on the
    // value's state, so one composable serves as icon card, progress card and loading card.
    CardView(
        onClick = onClicked,
        modifier = modifier,
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon takes priority, so a card with an icon never draws the progress ring even
            // when it has a value.
            if (iconResId != null) {
                //Icon if icon resource is not null
                Icon(
                    painter = painterResource(iconResId),
                    contentDescription = null,
                    modifier = Modifier.size(36.dp),
                    tint = AppTheme.themedComponentColor
                )
            } else if (value != null) {
                //If value is not null, draw a progress indicator
                Box(
                    contentAlignment = Alignment.TopStart
                ) {
                    // Background track drawn first. The Box stacks the themed ring from the next
                    // call over it at the same 36dp size and stroke width.
                    CircularProgressIndicator(
                        progress = 100f,
                        modifier = Modifier.size(36.dp),
                        color = Color(0xFFE9E9E9),
                        strokeWidth = 5.dp
                    )
                    // The progress fraction is the value divided by 100, so a value of 65 fills
                    // 0.65 of the ring.
                    CircularProgressIndicator(
                        progress = value.toFloat() / 100f,
                        modifier = Modifier.size(36.dp),
                        color = AppTheme.themedComponentColor,
                        strokeWidth = 5.dp
                    )
                }

            } else {
                //Empty space in place of the icon
                Spacer(
                    modifier = Modifier.size(36.dp)
                )
            }
            // Fixed 8dp gap between the leading slot (icon, ring or blank spacer) and the text
            // column, so text starts at the same offset on every card.
            Spacer(
                modifier = Modifier.size(8.dp)
            )
            Column(
                modifier = Modifier

            ) {
                // A null value means the data has not arrived and is shown with the animated
                // loader below. Any non-null value, including negative ones, renders the value
                // row.
                if (value != null) {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Optional leading content runs inside this RowScope, so it can use
                        // alignBy on the same baseline as the value, as the study time hours do.
                        additionalBeforeValueContent?.invoke(this)
                        // Negative values mean "no value" and are shown as a dash instead of an
                        // animated number.
                        if (value >= 0) {
                            TextAnimatedIntValue(
                                toValue = value,
                                textStyle = indicatorValueTextStyle,
                                modifier = Modifier
                                    .padding(0.dp)
                                    .alignBy(LastBaseline),
                                valueWith2Digits = valueWith2Digits
                            )
                        } else {
                            Text(
                                text = " — ",
                                modifier = Modifier
                                    .padding(0.dp)
                                    .alignBy(LastBaseline),
                                style = indicatorValueTextStyle
                            )
                        }
                        // The unit text is always drawn, even when empty, with 2dp start padding
                        // and an 11sp size over the value style.
                        Text(
                            text = unitText,
                            modifier = Modifier
                                .padding(start = 2.dp)
                                .alignBy(LastBaseline),
                            fontSize = 11.sp,
                            style = indicatorValueTextStyle
                        )
                    }
                } else {
                    //Placeholder animated loader for text
                    TextLoaderAnimated(
                        textStyle = indicatorValueTextStyle
                    )
                }
                //String label
                Text(
                    text = label,
                    modifier = Modifier.padding(top = 0.dp),
                    fontSize = 10.sp,
                    lineHeight = 1.em,
                    style = LocalTextStyle.current.copy(
                        platformStyle = PlatformTextStyle(
                            includeFontPadding = false
                        )
                    )
                )
            }
        }
    }
}

//Special coaching indicator for stats button rendered as coaching indicator
@Composable
private fun ButtonInCoachingIndicators(
    modifier: Modifier = Modifier,
    iconResId: Int,
    label: String,
    onClicked: () -> Unit
) {
    // Stats card styled like an indicator, with icon, gap and label centered by CardRowCentered.
    // Unlike the indicator icons, this icon carries the label as its content description.
    CardRowCentered(
        modifier = modifier,
        onClick = onClicked
    ) {
        Icon(
            painter = painterResource(iconResId),
            contentDescription = label,
            modifier = Modifier.size(34.dp),
            tint = AppTheme.themedComponentColor
        )
        Spacer(
            modifier = Modifier.size(8.dp)
        )
        // Uses 10sp with a 1em line height, the same sizing as the indicator labels.
        Text(
            text = label,
            fontSize = 10.sp,
            lineHeight = 1.em,
        )
    }
}

//Dialog for percent ready indicator
@Composable
private fun PercentReadyInformationDialog(
    showDialog: MutableState<Boolean>,
    libraryBookName: String?,
    totalStudyTimeForContent: Long,
    isMainContentSchoolYear: Boolean
) {
    // The school-year flag picks one of two message templates. Both are filled with the library
    // book name (empty when null) and the study time formatted by FormatUtils. Visibility is left
    // to SimpleDialog through the shared state.
    SimpleDialog(
        showDialog = showDialog,
        message = stringResource(
            if (isMainContentSchoolYear) R.string.statsScreen_ready_detail_schoolYear else R.string.statsScreen_ready_detail_notSchoolYear,
            libraryBookName ?: "",
            FormatUtils.getFormattedHoursMinutesForStudyTime(
                LocalContext.current,
                totalStudyTimeForContent,
                60
            )
        )
    )
}

//Dialog for average grade
@Composable
private fun AverageGradeInformationDialog(
    fromContext: Context? = null,
    showDialog: MutableState<Boolean>,
    libraryBookName: String?,
    isMainContentSchoolYear: Boolean,
    averageGradeByDisciplineDetailsToDisplay: Map<Category, Float>,
    gradeSimulatorFormId: String?,
    gradeSimulatorButtonLabel: String?,
    onStatsButtonClicked: () -> Unit,
    onGradeSimulatorButtonClicked: () -> Unit
) {
    // Nothing is composed until the state is true. The Dialog's dismiss request (outside tap or
    // back) sets it to false again.
    if (showDialog.value) {
        Dialog(onDismissRequest = { showDialog.value = false }) {
            // Dialog content runs in its own window, so LocalContext is overridden with the
            // context passed from the section, falling back to the current one. The stringResource
            // calls and the color lookup below read this value.
            CompositionLocalProvider(LocalContext provides (fromContext ?: LocalContext.current)) {
                // The school-year wording takes no argument; the other wording inserts the book
                // name or an empty string.
                val stringText = if (isMainContentSchoolYear) stringResource(R.string.statsScreen_averageGrade_detail_schoolYear) else stringResource(
                    R.string.statsScreen_averageGrade_detail_notSchoolYear,
                    libraryBookName ?: ""
                )
                // The message body comes first. When the map has entries, a blank line follows,
                // then one line per category: a "• title: " prefix in the theme color for this
                // context, then the score string from FlavorUtils in the default text color.
                val tmpText = buildAnnotatedString {
                    append(stringText)
                    if (averageGradeByDisciplineDetailsToDisplay.isNotEmpty()) {
                        // This newline plus the newline that opens each bullet leaves one blank
                        // line between the body and the first bullet.
                        append("\n")
                        // Bullets follow the map's iteration order, and a null title gives a
                        // bullet with an empty name.
                        for ((key, value) in averageGradeByDisciplineDetailsToDisplay) {
                            withStyle(style = SpanStyle(color = AppThemeManager.getComposeColorForContext(LocalContext.current))) {
                                append("\n• ${key?.title ?: ""}: ")
                            }
                            append(FlavorUtils.getDisplayScore(value))
                        }
                    }
                }
                val gradeSimulatorId = gradeSimulatorFormId
                // No form id means no grade simulator action. With an id, a null or empty custom
                // label falls back to the default title string.
                val gradeSimulatorTitle = if (gradeSimulatorId.isNullOrEmpty()) null else {
                    if (gradeSimulatorButtonLabel.isNullOrEmpty()) stringResource(R.string.gradeSimulator_title)  else gradeSimulatorButtonLabel
                }
                Surface(
                    shape = RoundedCornerShape(4.dp),
                    color = AppTheme.cardBackgroundColor
                ) {
                    Column(
                        modifier = Modifier.padding(paddingLarge)
                    ) {
                        Text(text = tmpText)
                        // Actions are stacked at the end edge, 50dp below the message text.
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 50.dp),
                            horizontalAlignment = Alignment.End
                        ) {
                            // Both actions, including the scroll-to-results one, appear only when
                            // a grade simulator id exists. Without one, the dialog can only be
                            // closed through its dismiss request.
                            if (!gradeSimulatorId.isNullOrEmpty()) {
                                TextThemed(
                                    text = gradeSimulatorTitle ?: "",
                                    modifier = Modifier.clickable {
                                        // The dialog is hidden first, then the view-model callback
                                        // runs; the second action below uses the same order.
                                        showDialog.value = false
                                        onGradeSimulatorButtonClicked.invoke()
                                    },
                                    fontSize = 16.sp,
                                    style = dialogButtonTextStyle
                                )
                                // Medium gap between the two stacked actions; the second uses the
                                // lighter button text style.
                                Spacer(modifier = Modifier.size(paddingMedium))
                                TextThemed(
                                    text = stringResource(R.string.statsScreen_averageGrade_detail_schoolYear_scroll_to_results),
                                    modifier = Modifier.clickable {
                                        showDialog.value = false
                                        onStatsButtonClicked.invoke()
                                    },
                                    fontSize = 16.sp,
                                    style = dialogButtonLightTextStyle
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

//ColoredButton to display forYou or NomadPlus button
@Composable
private fun ColoredButton(
    title: String?,
    description: String?,
    @DrawableRes iconResourceId: Int?,
    iconMediaId: String?,
    backgroundColor: Color,
    onClicked: () -> Unit
) {
    // Stacks the colored card and the icon row in one Box. The card starts 7dp lower through its
    // top padding, so an icon aligned to the top of the Box overlaps the card's upper edge.
    Box(
        modifier = Modifier
            .fillMaxHeight(),
        contentAlignment = Alignment.TopStart
    ) {
        // The minimum height of 90dp keeps short cards from collapsing, and fillMaxHeight lets the
        // card stretch when the surrounding row is taller.
        CardView(
            onClick = onClicked,
            modifier = Modifier
                .defaultMinSize(minHeight = 90.dp)
                .fillMaxWidth()
                .fillMaxHeight()
                .padding(top = 7.dp),
            cardBackgroundColor = backgroundColor
        ) {
            // The title is uppercased, and a null title shows as empty. The 32dp end padding keeps
            // it clear of the 40dp icon in the top end corner. The description below needs only
            // 18dp because it sits lower than the icon.
            Text(
                text = title?.uppercase() ?: "",
                modifier = Modifier.padding(top = 0.dp, end = 32.dp),
                color = Color.White,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = description ?: "",
                modifier = Modifier.padding(
                    top = 4.dp,
                    end = 18.dp,
                    bottom = 0.dp
                ),
                color = Color.White,
                fontSize = 14.sp
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The weighted spacer takes all free width, pushing the icon to the end of the row.
            Spacer(
                modifier = Modifier.weight(1f, fill = true)
            )
            // A non-empty media id takes priority over a drawable resource; with neither, no icon
            // is drawn.
            if (!iconMediaId.isNullOrEmpty()) {
                MediaImage(
                    mediaId = iconMediaId,
                    modifier = Modifier.size(40.dp)
                )
            } else if (iconResourceId != null) {
                // The drawable is shifted 5dp toward the end and 2dp up, so it sits slightly past
                // the card's top end corner.
                Image(
                    painter = painterResource(id = iconResourceId),
                    contentDescription = null,
                    modifier = Modifier
                        .width(40.dp)
                        .offset(x = 5.dp, y = (-2).dp),
                    alignment = Alignment.TopEnd
                )
            }
        }
    }
}
