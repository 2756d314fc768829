package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.ui.core.compose.components.ButtonVertical
import com.jaldevan.balthazar.android.ui.core.compose.components.CustomerBannerView
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentScrollableColumn
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.utils.FormatUtils
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseScreenParams
import com.jaldevan.balthazar.android.ui.main.nomadplus.banner.NomadPlusUnlockBanner
import com.jaldevan.balthazar.android.ui.main.nomadplus.banner.NomadPlusUnlockBannerSource
import com.jaldevan.jaldevan.R as NomadR
import kotlin.math.max

/**
 * Lays out the results screen: title, optional timer, score or outcome image, mention, then either
 * the parent upsell or the action buttons, with the customer banner outside the scroll area.
 */
@Composable
private fun ExerciseResultsLayout(
    params: ExerciseScreenParams,
    results: ExerciseResultsViewModel.UIState.ExerciseResults,
    model: ExerciseResultsViewModel,
    onReplayQuiz : ()->Unit,
) {

    // Observed as state so the bottom banner recomposes whenever the view model publishes a new
    // customer banner value.
    val categoryState = model.customerBannerState.observeAsState()

    Column(
        Modifier
            .fillMaxWidth(),
    ) {
        // The weighted scrollable column takes the remaining height, which keeps the customer
        // banner below it pinned at the bottom instead of scrolling away.
        ScreenContentScrollableColumn(Modifier.weight(1f)) {

            ExerciseTitle(title = results.title)

            // Timer result :
            results.timeInSeconds?.let { timeSeconds ->
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(vertical = paddingMedium),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_exercise_result_timer),
                        contentDescription = "",
                        modifier = Modifier
                            .size(24.dp)
                            .padding(end = 5.dp)
                    )
                    Text(
                        FormatUtils.getHoursMinutesAndSecondsDurationString(
                            max(timeSeconds.toInt(), 0),
                            stringResource(NomadR.string.common_timer_separator),
                            stringResource(NomadR.string.common_timer_separator)
                        ),
                        fontWeight = FontWeight.Bold,
                        fontSize = 22.sp,
                        color = AppTheme.alternateColor,
                    )
                }
            }
            ?: run {
                // Keeps some vertical space between the title and the score when there is no timer
                // row.
                Spacer(modifier = Modifier.size(10.dp))
            }


            // The Puissance Alpha flavor shows only its progression details here; the score view,
            // single-question image and mention text are all skipped for it.
            if (FlavorUtils.isAppPuissanceAlpha()) {
                ScoreViewDetailsPuissanceAlpha(results.exerciseProgression)
            } else {

                // Multi-question exercises show the numeric score; single questions without a
                // score show a good or bad image instead.
                if (!results.displayAsSingleQuestionWithNoScore) {
                    ScoreView(score = results.score,
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .padding(top = 12.dp)
                    )
                } else {
                    // With no score shown, the image only tells right from wrong: a score of at
                    // least 1 counts as good, anything below as bad.
                    Image(
                        painter = painterResource(
                            id = if (results.score >= 1f) R.drawable.ic_quiz_results_single_question_good
                            else R.drawable.ic_quiz_results_single_question_bad
                        ),
                        contentDescription = null,
                        modifier = Modifier
                            .height(260.dp)
                            .align(Alignment.CenterHorizontally)
                            .padding(top = 40.dp, bottom = paddingMedium)
                    )
                }

                // The score is truncated to an Int before the mention lookup, so any fractional
                // part is dropped; a null mention shows no text at all.
                FlavorUtils.getMention(results.score.toInt())?.let { mention ->
                    val mentionText = when (mention) {
                        ExerciseResultsMention.PERFECT -> {
                            stringResource(id = NomadR.string.quizMention_100_percent)
                        }

                        ExerciseResultsMention.VERY_WELL -> {
                            stringResource(id = NomadR.string.quizMention_80_100_percent)
                        }

                        ExerciseResultsMention.WELL -> {
                            stringResource(id = NomadR.string.quizMention_60_80_percent)
                        }

                        ExerciseResultsMention.GOOD_ENOUGH -> {
                            stringResource(id = NomadR.string.quizMention_50_60_percent)
                        }

                        ExerciseResultsMention.RETAKE -> {
                            stringResource(id = NomadR.string.quizMention_25_50_percent)
                        }

                        ExerciseResultsMention.REPEAT_A_YEAR -> {
                            stringResource(id = NomadR.string.quizMention_0_25_percent)
                        }


                        else -> {
                            ""
                        }
                    }
                    // Mentions mapped to an empty string (the else branch) render nothing, so no
                    // empty padded Text takes up space.
                    if (mentionText.isNotBlank()) {
                        Text(
                            text = mentionText,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center,
                            modifier = Modifier
                                .padding(vertical = paddingMedium)
                                .align(Alignment.CenterHorizontally)
                        )
                    }
                }
            }

            // The parent Nomad Plus card replaces every regular action button with the unlock
            // banner and a single back-to-chapter button that still calls onReplayQuiz.
            if(results.showParentNomadPlusCard){
                NomadPlusUnlockBanner(source = NomadPlusUnlockBannerSource.QUIZ_RESULTS, drawableResId = NomadR.drawable.ic_nomadplus_diamant, modifier = Modifier.padding(vertical = paddingMedium, horizontal = 0.dp), showButton = true)
                ButtonVertical(onClick = { onReplayQuiz() }, label = stringResource(NomadR.string.courseAndQuiz_quizResult_back_chapter_button_text), drawableResId = R.drawable.ic_close_black_24dp, modifier = Modifier
                    .fillMaxWidth()
                    .defaultMinSize(minHeight = 72.dp),)
                } else {
                    ActionButtons(
                        exerciseParams = results.exerciseParams,
                        viewModel = model,
                        showNextExercise = results.showNextButton,
                        showShareToFriends = results.showShareToFriendsButton,
                        showSendToParents = results.showSendToParentsButton,
                        showSendToParentsPopinImmediately = results.showSendToParentsPopinImmediately,
                        artifactScore = results.score,
                        displayPageAsParent = results.displayPageAsParent,
                        displayAsSingleQuestionWithNoScore = results.displayAsSingleQuestionWithNoScore,
                        onReplayQuiz = onReplayQuiz,
                        showRetryButtonForExerciseWithSubsetItems = results.showRetryButtonForExerciseWithSubsetItems
                    )
                }

        }
        // The banner is drawn only when the observed category state yields customer info; a null
        // at either step hides it.
        customerBannerCategory(categoryState)
            ?.customerInfo
            ?.let { customerInfo ->
                CustomerBannerView(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = paddingMedium, bottom = 20.dp),
                    customerInfo = customerInfo,
                    onClick = { onCustomerBannerClick(model, categoryState) },
                )
            }
    }

}
