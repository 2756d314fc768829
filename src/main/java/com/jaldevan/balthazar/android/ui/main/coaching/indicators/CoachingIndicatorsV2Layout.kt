/*
 * Draws a row of three tappable indicator cards (weekly study time against a goal, average grade,
 * XP) laid over a rounded toolbar header, fed by a view model. The screen composable reads three
 * states from the model, reloads them on every resume, and passes each value to its own indicator.
 * Each indicator turns its raw value into a number, unit and label for the shared card composable.
 * The card shows a loader while the value is null, a dash when it is negative, and an animated
 * number otherwise. When the model reports the indicators as disabled, only the toolbar is drawn.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.indicators

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.LastBaseline
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.ui.core.compose.components.AutoSizeText
import com.jaldevan.balthazar.android.ui.core.compose.components.TextAnimatedIntValue
import com.jaldevan.balthazar.android.ui.core.compose.components.TextLoaderAnimated
import com.jaldevan.balthazar.android.ui.core.compose.components.ToolbarThemedRoundedBottom
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.appFontFamily
import com.jaldevan.balthazar.android.ui.core.compose.theme.tabletMaxWidth
import com.jaldevan.balthazar.android.ui.core.compose.utils.cardBackgroundElevated
import com.jaldevan.balthazar.android.ui.core.compose.utils.clickableUnbound
import com.jaldevan.balthazar.android.ui.core.compose.utils.isTablet
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.FormatUtils
import com.jaldevan.balthazar.android.ui.main.coaching.CoachingViewModelsFactory
import com.jaldevan.jaldevan.R

/**
 * Shared by every value, unit and hour text in the cards. Font padding is dropped and line height
 * is trimmed at both ends, so glyphs of 18sp and 11sp can sit together on one last baseline.
 */
private val indicatorValueTextStyle = TextStyle(
    fontSize = 18.sp,
    fontWeight = FontWeight.Black,
    fontFamily = appFontFamily,
    platformStyle = PlatformTextStyle(
        includeFontPadding = false
    ),
    lineHeightStyle = LineHeightStyle(
        alignment = LineHeightStyle.Alignment.Bottom,
        trim = LineHeightStyle.Trim.Both
    )
)

@Composable
fun CoachingIndicatorsV2Layout(model: CoachingIndicatorsV2ViewModel = viewModel(factory = CoachingViewModelsFactory())) {
    val context = LocalContext.current

    model.observeCommonStates()
    // Runs on every ON_RESUME, not only on first composition, so the values are fetched again each
    // time the screen returns to the foreground.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        model.loadData()
    }

    // These are kept as state holders. Their .value is read inside the Row below, so a change
    // recomposes the cards. studyTimeState holds a pair of weekly minutes and goal minutes.
    val studyTimeState = model.studyTimeState
    val averageGradeState = model.averageGradeState
    val gamingXpState = model.gamingXpState

    // The flag is read once and remembered for as long as this composable stays in the
    // composition. A later change in the model does not switch layouts until the composable is
    // recreated.
    val isCoachingIndicatorsEnabled = remember { model.isCoachingIndicatorsEnabled() }
    if (isCoachingIndicatorsEnabled) {
        Box(modifier = Modifier.widthIn(max = tabletMaxWidth)) {
            // Phones get the themed toolbar with a rounded bottom. Tablets get a 15dp strip in the
            // toolbar colour, rounded only at the bottom-start corner.
            if (!isTablet()) {
                ToolbarThemedRoundedBottom(true)
            } else {
                Column {
                    Box(
                        Modifier
                            .height(15.dp)
                            .fillMaxWidth()
                            .background(
                                color = AppThemeManager.getToolbarBackgroundComposeColorForContext(context),
                                shape = RoundedCornerShape(
                                    topStart = 0.dp,
                                    topEnd = 0.dp,
                                    bottomStart = 20.dp,
                                    bottomEnd = 0.dp
                                )
                            )
                    )
                }
            }
            // As the second child of the Box, this row is drawn on top of the header. It has a
            // fixed 70dp height and an elevated, 16dp-rounded card background.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 40.dp, end = 40.dp, top = 10.dp, bottom = 20.dp)
                    .height(70.dp)
                    .cardBackgroundElevated(roundedCornerRadius = 16.dp, elevation = 10.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The 10dp leading spacer and the 12dp trailing spacer are not equal, so the cards
                // sit slightly off centre inside the elevated card.
                Spacer(Modifier.size(10.dp))
                CoachingStudyTimeGoalIndicator(
                    currentWeekStudyTimeInMinutes = studyTimeState.value?.first,
                    goalMinutes = studyTimeState.value?.second,
                    onClick = model::onStudyTimeCardClicked
                )
                Spacer(Modifier.size(6.dp))
                AverageGradeIndicator(
                    averageValue = averageGradeState.value,
                    model::onAverageGradeCardClicked
                )
                // A null XP makes the card show the loading animation instead of a number.
                val xp = gamingXpState.value
                GamingXPIndicator(
                    xp = xp,
                    model::onGamingXPCardClicked
                )
                Spacer(Modifier.size(12.dp))
            }
        }
    } else {
        // Disabled case: only the toolbar is drawn, with false passed instead of true and no
        // indicator row.
        ToolbarThemedRoundedBottom(false)
    }
}

/**
 * Example: 135 minutes gives hours 2 and minutes 15. The card then shows "2", the hour separator
 * and "15" with no unit. 45 minutes gives hours 0 and minutes 45, shown with the short minutes
 * unit. A null time keeps minutes null, so the card shows its loader.
 */
@Composable
private fun RowScope.CoachingStudyTimeGoalIndicator(
    currentWeekStudyTimeInMinutes: Int?,
    goalMinutes: Int?,
    onClick: () -> Unit
) {
    // Splits the study time into whole hours and remaining minutes
    val hours: Int
    val minutes: Int?
    if (currentWeekStudyTimeInMinutes != null && currentWeekStudyTimeInMinutes >= 60) {
        hours = currentWeekStudyTimeInMinutes / 60
        minutes = currentWeekStudyTimeInMinutes - hours * 60
    } else {
        hours = 0
        minutes = currentWeekStudyTimeInMinutes
    }
    // Fraction of the goal reached. For example, 90 of 120 minutes gives 0.75. A null or zero goal
    // gives 0, which avoids dividing by zero. Time beyond the goal gives a value above 1.
    val progress =
        if (currentWeekStudyTimeInMinutes != null && goalMinutes != null && goalMinutes > 0) {
            currentWeekStudyTimeInMinutes.toFloat() / goalMinutes
        } else {
            0.0f
        }
    // The label is "/" followed by the formatted goal, or null when there is no goal, which hides
    // the label line.
    CoachingIndicatorCard(
        value = minutes,
        unitText = if (hours > 0) "" else stringResource(R.string.common_unit_time_min_short),
        label = goalMinutes?.let {
            "/" + FormatUtils.getFormattedHoursMinutesForStudyTime(
                LocalContext.current,
                it,
                61,
                false
            )
        },
        valueWith2Digits = true,
        onClick = onClick,
        additionalBeforeValueContent = {
            if (hours > 0) {
                // The hour digits and separator are aligned to the same last baseline as the
                // minutes that follow. They only appear when at least one full hour has passed.
                Text(
                    text = "$hours",
                    modifier = Modifier.alignBy(LastBaseline),
                    style = indicatorValueTextStyle
                )
                Text(
                    text = stringResource(R.string.common_duration_hour_separator),
                    modifier = Modifier
                        .padding(end = 1.dp)
                        .alignBy(LastBaseline),
                    fontSize = 11.sp,
                    style = indicatorValueTextStyle
                )
            }
        },
    ) {
        // Two rings of the same size are stacked. The first is a full ring at 20% alpha that
        // serves as the track. The second draws the actual progress over it.
        Box(modifier = Modifier.padding(end = 5.dp)) {
            CircularProgressIndicator(
                progress = 100f,
                modifier = Modifier.size(24.dp),
                color = AppTheme.themedComponentColor.copy(alpha = 0.2f),
                strokeWidth = 2.dp
            )
            CircularProgressIndicator(
                progress = progress,
                modifier = Modifier.size(24.dp),
                color = AppTheme.themedComponentColor,
                strokeWidth = 2.dp
            )
        }
    }
}

@Composable
private fun RowScope.AverageGradeIndicator(averageValue: Float?, onClick: () -> Unit) {
    // A non-negative average is formatted by FlavorUtils, the "/20" suffix is stripped, and the
    // rest is parsed as an Int. toInt throws if the remaining text is not a whole number. A
    // negative average becomes -1, which the card shows as a dash. Null stays null, which shows
    // the loader.
    val averageValueInt = when {
        averageValue != null && averageValue >= 0f -> FlavorUtils.getDisplayScore(averageValue)
            .removeSuffix("/20").toInt()

        averageValue != null -> -1
        else -> null
    }
    // The "/20" unit goes only with a real score. A dash gets an empty unit.
    val unitText = if (averageValueInt != null && averageValueInt >= 0) "/20" else ""
    val label = stringResource(R.string.statsScreen_averageGrade)

    IndicatorDivider()
    // A weight of 1.23 gives this card a bit more of the row width than the cards using the
    // default weight of 1.
    CoachingIndicatorCard(
        value = averageValueInt,
        unitText = unitText,
        label = label,
        weight = 1.23f,
        valueWith2Digits = true,
        leftComposable = {
            Image(
                painter = painterResource(R.drawable.vec_coaching_indicator_graduation_cap),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = 9.dp)
                    .size(24.dp),
            )
        },
        onClick = onClick
    )
    Spacer(Modifier.size(3.dp))
}

/**
 * XP is shown as a bare number: no unit, no label, and no two-digit formatting.
 */
@Composable
private fun RowScope.GamingXPIndicator(xp: Int?, onClick: () -> Unit) {
    IndicatorDivider()
    // The divider before the card separates XP from the grade card.
    CoachingIndicatorCard(
        value = xp,
        unitText = null,
        label = null,
        valueWith2Digits = false,
        leftComposable = {
            Image(
                painter = painterResource(R.drawable.vec_coaching_indicator_star),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = 9.dp)
                    .size(24.dp),
            )
        },
        onClick = onClick
    )
}

/**
 * Shared card that takes a weighted share of the row width. It places the left content beside a
 * column holding the value line and an optional label.
 */
@Composable
private fun RowScope.CoachingIndicatorCard(
    value: Int?,
    unitText: String?,
    label: String?,
    valueWith2Digits: Boolean,
    onClick: () -> Unit,
    weight: Float = 1f,
    additionalBeforeValueContent: (@Composable RowScope.() -> Unit)? = null,
    leftComposable: @Composable () -> Unit
) {
    Box(
        modifier = Modifier
            .weight(weight, fill = true)
            .background(
                color = AppTheme.cardBackgroundColor,
                shape = RoundedCornerShape(16.dp)
            )
            .clickableUnbound(55.dp) { onClick() },
        contentAlignment = Alignment.Center
    ) {
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            leftComposable()
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // A null value means still loading. Any other value shows the value row: 0 or more
                // gives an animated number, and a negative value gives a dash.
                if (value != null) {
                    Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Center) {
                        // The inner Row scope is passed on, so the extra content can use
                        // alignBy(LastBaseline) in the same row as the value.
                        additionalBeforeValueContent?.invoke(this)
                        if (value >= 0) {
                            // The number animates over 250ms to toValue whenever the value
                            // changes.
                            TextAnimatedIntValue(
                                toValue = value,
                                animationDurationMs = 250,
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
                        // A null unit leaves the unit text out. An empty string still composes an
                        // empty AutoSizeText.
                        if (unitText != null) {
                            AutoSizeText(
                                modifier = Modifier.alignBy(LastBaseline),
                                text = unitText,
                                style = indicatorValueTextStyle,
                                fontSize = 11.sp
                            )
                        }
                    }
                } else {
                    TextLoaderAnimated(textStyle = indicatorValueTextStyle)
                }
                // The 8sp label sits under the value and is shown even while the loader runs.
                if (label != null) {
                    Text(text = label, fontSize = 8.sp)
                }
            }
        }
    }
}

/**
 * Thin line drawn before the grade and XP cards. It is inset 7dp top and bottom and uses a fixed
 * colour rather than a theme colour.
 */
@Composable
private fun IndicatorDivider() {
    VerticalDivider(
        modifier = Modifier.padding(vertical = 7.dp),
        thickness = 1.dp,
        color = Color(0xFFEAE7F9)
    )
}
