/*
 * Compose views for the planning screens, built from plain values, a PlanningEvalUIState or
 * callbacks handed in by the caller. Clicks go back out through lambdas or the view model, and no
 * view keeps state of its own. The one shared state is the MutableState<Boolean> given to the
 * dialog, which its confirm button sets to false. The assessment card works out its day countdown
 * and whether the date is still ahead from the device clock, each time it is composed. The
 * validate button can only be placed inside a Box, because it aligns itself to the box's bottom
 * centre.
 */
package com.jaldevan.balthazar.android.ui.main.foryou.planning

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.ThemedCircularProgressButton
import com.jaldevan.balthazar.android.ui.core.compose.components.DisciplineIconView
import com.jaldevan.balthazar.android.ui.core.compose.components.RoundedLinearProgressIndicator
import com.jaldevan.balthazar.android.ui.core.compose.components.SimpleDialog
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorTextDefault
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingXLarge
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.core.utils.FormatUtils

import java.time.temporal.ChronoUnit

import java.util.Date

import org.joda.time.DateTime

/**
 * Shows one Date as two icon rows, the full date above and the time of day below. Both strings
 * come from FormatUtils, so their format and time zone follow that helper and not this view.
 */
@Composable
fun PlanningDateView(
    assessmentDate: Date,
    modifier: Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The 20dp size with 1dp padding leaves an 18dp drawing area, the same size as the
            // discipline icon on the card. The black tint ignores the drawable's own colours and
            // the theme.
            Image(
                painter = painterResource(id = R.drawable.ic_events_count),
                contentDescription = "date",
                modifier = Modifier
                    .size(20.dp)
                    .padding(1.dp),
                contentScale = ContentScale.Fit,
                colorFilter = ColorFilter.tint(Color.Black),
            )

            Text(
                text = FormatUtils.getFullDateStringFromDate(assessmentDate),
                fontSize = 12.sp,
            )
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_timer),
                contentDescription = "hour",
                modifier = Modifier
                    .size(20.dp)
                    .padding(1.dp),
                contentScale = ContentScale.Fit,
                colorFilter = ColorFilter.tint(Color.Black),
            )

            Text(
                text = FormatUtils.getTimeStringFromDate(assessmentDate),
                fontSize = 12.sp,
            )
        }
    }
}

/**
 * Draws a right-aligned "index/count" label above a full-width bar whose fill is the ratio of the
 * two numbers.
 */
@Composable
fun StepProgression(stepIndex: Int, stepsCount: Int) {
    Column(
        modifier = Modifier
            .padding(top = 22.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = "${stepIndex}/${stepsCount}",
                fontWeight = FontWeight.Bold,
            )
        }

        // The fill is a float division. For example, stepIndex 2 and stepsCount 5 give 0.4 next to
        // the label "2/5". A stepsCount of zero gives no finite ratio, so callers pass a count
        // above zero.
        RoundedLinearProgressIndicator(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = paddingMedium, bottom = 6.dp),
            progress = stepIndex.toFloat() / stepsCount,
            progressColor = AppTheme.alternateColor,
            backgroundColor = AppTheme.alternateLightColor,
            height = 9.dp
        )
    }
}

/**
 * Declared on BoxScope because align(BottomCenter) needs a parent Box. The minimum width of 180dp
 * holds while the button's content is narrower. Only top and bottom padding are added, so they do
 * not eat into that width.
 */
@Composable
fun BoxScope.ValidateStepButton(
    enabled: Boolean,
    state: RemoteDataState<*>? = null,
    onButtonClicked: () -> Unit
) {
    ThemedCircularProgressButton(
        modifier = Modifier
            .defaultMinSize(minWidth = 180.dp)
            .align(alignment = Alignment.BottomCenter)
            .supportWideScreen()
            .padding(top = paddingLarge, bottom = paddingXLarge),
        label = stringResource(id = com.jaldevan.jaldevan.R.string.common_validate),
        onClick = onButtonClicked,
        enabled = enabled,
        // No state yet draws the plain button, as a failure does
        state = state ?: RemoteDataState.Failure(null)
    )
}

/**
 * A card with the discipline icon and title, one line per chapter, the quiz progression bar, and
 * then the assessment date with a countdown badge while the date is still ahead.
 */
@Composable
fun CardDisplayAssessment(
    planningEvalUIState: PlanningEvalUIState,
    modifier: Modifier = Modifier
) {
    // Start of today in the default time zone, turned into a Date, so the count runs from midnight
    // and not from now.
    val today = Date(DateTime().withTimeAtStartOfDay().millis)
    val daysCount = if (planningEvalUIState.assessmentDate != null) {
        val startDate = today.toInstant()
        val endDate = planningEvalUIState.assessmentDate!!.toInstant()
        // Counts whole 24-hour spans between the two instants, cut toward zero. For example, from
        // Monday 00:00 to Wednesday 15:00 is 63 hours, which gives 2.
        ChronoUnit.DAYS.between(
            startDate, endDate
        )
    } else {
        -1L
    }
    // Compared with the current instant, not with midnight. An assessment earlier today hides the
    // badge, while one later today shows it with a count of 0.
    val hasInProgressDate = planningEvalUIState.assessmentDate != null && planningEvalUIState.assessmentDate!!.compareTo(
        Date()
    ) > 0
    CardView(
        modifier = modifier.fillMaxWidth()
    ) {
        // Discipline title
        Row(
            modifier = Modifier.padding(end = 30.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Without a discipline there is no icon, and the title falls back to an empty string,
            // so the row still takes one line of height.
            if (planningEvalUIState.discipline != null) {
                DisciplineIconView(
                    categoryWithIcon = planningEvalUIState.discipline,
                    parentCategory = null,
                    displayType = planningEvalUIState.displayType,
                    modifier = Modifier.size(18.dp)
                )
            }
            Text(
                text = planningEvalUIState.discipline?.category?.title ?: "",
                modifier = Modifier.padding(start = 6.dp),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )
        }

        // Display chapter list
        if (planningEvalUIState.chapters.isNotEmpty()) {
            Column(
                modifier = Modifier.padding(top = 16.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Chapter labels are numbered from 1 by list position: index 0 is passed as 1 to
                // the format string.
                planningEvalUIState.chapters.forEachIndexed { index, chapter ->
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(2.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(
                            text = stringResource(
                                id = com.jaldevan.jaldevan.R.string.forYou_assessments_chapterNumber,
                                index + 1
                            ),
                            color = AppTheme.alternateColor,
                            fontSize = 12.sp
                        )
                        // weight(1f) gives the title the width left after the number, so a long
                        // title is cut to one line with an ellipsis and the number stays whole.
                        Text(
                            modifier = Modifier.weight(1f),
                            text = chapter,
                            color = colorTextDefault,
                            fontSize = 12.sp,
                            textAlign = TextAlign.Start,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                }
            }
        }

        // Progression bar
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The weights 2 and 1 split the row, so the bar fills two thirds of the card width and
            // the spacer fills the last third.
            RoundedLinearProgressIndicator(
                modifier = Modifier
                    .weight(2f)
                    .padding(top = paddingMedium, bottom = 6.dp),
                progress = planningEvalUIState.currentProgressionQuizz,
                progressColor = AppTheme.alternateColor,
                backgroundColor = AppTheme.cardBorderColor,
                height = 8.dp
            )
            Spacer(modifier = Modifier.weight(1f))
        }

        Row(
            modifier = Modifier.padding(top = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Assessment date display
            if (planningEvalUIState.assessmentDate != null) {
                // Takes the free width so the badge sits at the row's end. The spacer in the else
                // branch keeps the badge there when no date is set.
                PlanningDateView(
                    planningEvalUIState.assessmentDate!!,
                    modifier = Modifier.weight(1f)
                )
            } else {
                Spacer(modifier = Modifier.weight(1f))
            }
            // Days count display
            if (hasInProgressDate) {
                // Aligned to the bottom of the row so it lines up with the time row and not the
                // date row. Clipping and filling with the same 25dp shape make the pill.
                Box(
                    modifier = Modifier
                        .align(Alignment.Bottom)
                        .then(
                            Modifier
                                .clip(RoundedCornerShape(25.dp))
                                .background(AppTheme.alternateColor, RoundedCornerShape(25.dp))
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(
                            id = com.jaldevan.jaldevan.R.string.forYou_assessments_countdown,
                            daysCount
                        ),
                        modifier = Modifier
                            .padding(horizontal = 16.dp, vertical = 4.dp)
                            .wrapContentHeight()
                            .align(Alignment.Center),
                        color = Color.White,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }
    }
}

/**
 * Told to a user without subscription who reached the number of assessments allowed to him: the
 * confirm button leads to the subscription, closing the dialog.
 */
@Composable
fun DialogUnsubscribedAccountView(showDialog: MutableState<Boolean>, onNomadPlusClicked: () -> Unit) {
    // The confirm handler hides the dialog through the shared state before it runs the callback,
    // so the dialog is already set to close when the subscription flow starts.
    SimpleDialog(
        showDialog = showDialog,
        message = stringResource(com.jaldevan.jaldevan.R.string.courseAndQuiz_contentScreen_locked_label),
        confirmButtonLabel = stringResource(com.jaldevan.jaldevan.R.string.courseAndQuiz_contentScreen_locked_subscribeButton),
        onConfirmButtonClicked = {
            showDialog.value = false
            onNomadPlusClicked()
        }
    )
}

/**
 * One assessment of the planning list; a click opens its detail (an assessment without id opens
 * nothing).
 */
@Composable
internal fun PlanningEvalItem(
    items: List<PlanningEvalUIState>,
    viewModel: PlanningListViewModel,
    index: Int,
    state: PlanningEvalUIState
) {
    // The click lambda is kept across recompositions and rebuilt only when the view model or the
    // item state changes, so it always reads the current assessmentId.
    PlanningListItem(
        state,
        remember(viewModel, state) {
            { state.assessmentId?.let { viewModel.onDetailEvaluationButtonClicked(it) } }
        }
    )
}
