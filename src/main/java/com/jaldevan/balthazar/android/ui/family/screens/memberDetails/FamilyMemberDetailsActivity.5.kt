package com.jaldevan.balthazar.android.ui.family.screens.memberDetails

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.ui.core.R as CoreR
import com.jaldevan.balthazar.android.ui.core.compose.components.ThemedCircularProgressIndicator
import com.jaldevan.balthazar.android.ui.core.compose.components.TextI18NWithStrongAsExtraBold
import com.jaldevan.balthazar.android.ui.core.compose.components.ThemedTextButton
import com.jaldevan.balthazar.android.ui.core.compose.components.toAnnotatedStringFontSize
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppFontFamily
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.utils.FormatUtils
import com.jaldevan.balthazar.android.ui.family.R
import com.jaldevan.balthazar.android.ui.family.screens.FamilyMemberDisplayMode
import java.util.concurrent.TimeUnit
import kotlin.math.max

// Row of three indicators: study time, average grade and readiness percentage
@Composable
private fun SectionCoachingIndicators(
    totalStudyTimeInMin: Long?,
    averageGradeMainContent: Float?,
    percentReadyMainContent: Float?,
    familyMemberDisplayMode: FamilyMemberDisplayMode?,
    isLoggedMember: Boolean,
) {
    // Grade and readiness cells are shown disabled for a child or placeholder member without
    // Nomad+, while study time stays enabled for every mode; a null mode counts as not disabled.
    val isDisplayedForChildWithoutNomadPlus = familyMemberDisplayMode == FamilyMemberDisplayMode.CHILD_NO_NOMAD_PLUS ||
            familyMemberDisplayMode == FamilyMemberDisplayMode.PLACEHOLDER_MEMBER_NO_NOMAD_PLUS
    // IntrinsicSize.Max makes every cell as tall as the tallest one, so the three buttons line up
    // even when a description wraps to two lines.
    Row(
        modifier = Modifier
            .padding(vertical = 20.dp)
            .height(IntrinsicSize.Max),
        horizontalArrangement = Arrangement.spacedBy(paddingSmall, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.Top
    ) {
        // Study time
        ButtonInRow(
            disabled = false,
            iconResource = R.drawable.ic_indicator_minutes
        ){
            // A null study time is shown as zero rather than "-"; minutes are converted to seconds
            // because the formatter takes seconds, e.g. 90 min becomes 5400 s.
            val formattedTime = FormatUtils.getFormattedHoursMinutes(
                LocalContext.current,
                TimeUnit.MINUTES.toSeconds(totalStudyTimeInMin ?: 0)
            )
            ButtonInRowValueAndDescription(
                valueText = AnnotatedString(formattedTime),
                description = stringResource(id = CoreR.string.statsScreen_studyTime)
            )
        }

        // Average grade
        val averageGradeStr = (if (averageGradeMainContent == null) AnnotatedString("-") else {
            val gradeValue = FormatUtils.getDisplayScore(averageGradeMainContent)
            // The "/20" suffix is drawn at 12 sp, smaller than the score itself.
            toAnnotatedStringFontSize(gradeValue, "/20", 12.sp)
        })
        ButtonInRow(
            disabled = isDisplayedForChildWithoutNomadPlus,
            iconResource = R.drawable.ic_indicator_score_global
        ){
            // A child with Nomad+ who does not share results hides the grade only from other
            // family members; when the logged member is that child, the grade is still shown.
            if (familyMemberDisplayMode == FamilyMemberDisplayMode.CHILD_NOMAD_PLUS_NO_SHARE_RESULTS && !isLoggedMember) {
                // No average grade because the child doesn't share his results with his family
                TextI18NWithStrongAsExtraBold(
                    stringResource(id = CoreR.string.family_childMember_noShareResultsWithFamily_noAverageGrade_text),
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.padding(top = 3.dp)
                )
            } else {
                ButtonInRowValueAndDescription(
                    valueText = averageGradeStr,
                    description = stringResource(id = CoreR.string.statsScreen_averageGrade)
                )
            }
        }

        // Average ready
        val averageReadyStr =
            if (percentReadyMainContent == null) AnnotatedString("-")
            else {
                // Any positive value below 1 is raised to 1 so a small nonzero readiness never
                // shows as "0 %"; toInt() then truncates, e.g. 0.3 gives 1, 57.8 gives 57, while 0
                // or a negative value gives 0.
                val percentage = if (percentReadyMainContent > 0f) max(1f, percentReadyMainContent).toInt() else 0
                AnnotatedString("$percentage %")
            }
        val averageReadyProgress = (if (percentReadyMainContent == null) 0 else {
            // Same rounding as the label above so the ring and the text always agree; null gives
            // 0, and the indicator receives an integer percentage rather than a 0..1 fraction.
            if (percentReadyMainContent > 0f) max(1f, percentReadyMainContent).toInt() else 0
        })
        ButtonInRow(
            disabled = isDisplayedForChildWithoutNomadPlus,
            iconResource = null,
            iconCustom = {
                ThemedCircularProgressIndicator(
                    progress = averageReadyProgress
                )
            }
        ){
            // Same rule as the grade cell: the readiness value is hidden only when viewed by
            // someone other than the child.
            if (familyMemberDisplayMode == FamilyMemberDisplayMode.CHILD_NOMAD_PLUS_NO_SHARE_RESULTS && !isLoggedMember) {
                // No readiness percentage because the child doesn't share his results with his family
                TextI18NWithStrongAsExtraBold(
                    stringResource(id = CoreR.string.family_childMember_noShareResultsWithFamily_noReady_text),
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.padding(top = 3.dp)
                )
            } else {
                ButtonInRowValueAndDescription(
                    valueText = averageReadyStr,
                    description = stringResource(id = CoreR.string.statsScreen_ready_default)
                )
            }
        }
    }
}

@Composable
private fun RowScope.ButtonInRow(
    disabled: Boolean,
    @DrawableRes iconResource: Int?,
    iconCustom: @Composable (() -> Unit)? = null,
    content:  @Composable () -> Unit
) {
    // The button is used only for its themed look and disabled styling; interaction is off and
    // onClick does nothing, so these cells are not tappable.
    ThemedTextButton(
        modifier = Modifier.Companion
            .weight(weight = 1f, fill = true),
        onClick = {

        },
        buttonHeight = Dp.Unspecified,
        enableInteraction = false,
        disabled = disabled,
        contentPadding = PaddingValues(horizontal = 10.dp),
        content = {
            Column(verticalArrangement = Arrangement.spacedBy(3.dp, Alignment.Top)) {
                val contentColor = LocalContentColor.current
                // A drawable icon takes precedence over iconCustom; when both are null, no icon
                // area is drawn and the content moves up.
                if (iconResource != null) {
                    Image(
                        painter = painterResource(id = iconResource),
                        contentDescription = null,
                        colorFilter = ColorFilter.tint(color = contentColor),
                        modifier = Modifier.Companion
                            .align(alignment = Alignment.Companion.CenterHorizontally)
                            .size(24.dp),
                        alpha = if (disabled) 0.5f else 1f
                    )
                } else if (iconCustom != null) {
                    // The 24 dp box gives a custom icon the same footprint as a drawable icon so
                    // the cells keep aligned.
                    Box(
                        modifier = Modifier.Companion
                            .align(alignment = Alignment.Companion.CenterHorizontally)
                            .size(24.dp)
                    ) {
                        iconCustom()
                    }
                }
                content()
            }

        }
    )
}

/**
 * NonRestartable because it only emits two Texts and has no state of its own; it must be called
 * inside a Column so the value sits above the description.
 */
@Composable
@NonRestartableComposable
private fun ButtonInRowValueAndDescription(valueText: AnnotatedString, description: String) {
    Text(
        text = valueText,
        color = LocalContentColor.current,
        style = AppFontFamily.buttonM,
        textAlign = TextAlign.Center
    )
    // The description is limited to two lines with an ellipsis so a long translation cannot
    // stretch the row height without bound.
    Text(
        text = description,
        color = LocalContentColor.current,
        style = AppFontFamily.textXs,
        textAlign = TextAlign.Center,
        maxLines = 2,
        overflow = TextOverflow.Ellipsis
    )
}
