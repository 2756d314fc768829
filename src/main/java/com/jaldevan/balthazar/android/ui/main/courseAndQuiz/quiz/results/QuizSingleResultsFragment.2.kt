package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.results

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.jaldevan.balthazar.android.R as AppR
import com.jaldevan.balthazar.android.ui.core.compose.components.AlternateColorBorderButton
import com.jaldevan.balthazar.android.ui.core.compose.components.AlternateColorLargeButton
import com.jaldevan.balthazar.android.ui.core.compose.components.TextTitle
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.jaldevan.R

/**
 * Result screen for a quiz made of a single question. Every image and text choice branches on
 * isAnswerCorrect, so the success and failure variants always keep the same layout.
 */
@Composable
private fun QuizResultsForSingleQuestionScreen(isAnswerCorrect: Boolean,
                                       displayDailyQuizButton: Boolean,
                                       onDailyQuizButtonClicked: () -> Unit,
                                       onRetryButtonClicked: () -> Unit) {
    Column(
        modifier = Modifier
            .padding(horizontal = paddingMedium),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The image is decorative, so it gets a null content description; its fixed 260dp height
        // includes the 40dp top padding applied after it.
        val imageResId = if (isAnswerCorrect) AppR.drawable.ic_quiz_results_single_question_good else AppR.drawable.ic_quiz_results_single_question_bad
        Image(
            painterResource(imageResId), 
            null, 
            modifier = Modifier
                .height(260.dp)
                .padding(top = 40.dp, bottom = paddingMedium)
        )

        // Success and failure titles come from the app string resources (R), while the images come
        // from the AppR resources.
        val titleTextRes = if (isAnswerCorrect) R.string.courseAndQuiz_quizResult_singleQuestion_success_title else R.string.courseAndQuiz_quizResult_singleQuestion_failed_title
        TextTitle(stringResource(id = titleTextRes))

        val messageTextRes = if (isAnswerCorrect) R.string.courseAndQuiz_quizResult_singleQuestion_success_message else R.string.courseAndQuiz_quizResult_singleQuestion_failed_message
        Text(
            text = stringResource(id = messageTextRes),
            modifier = Modifier.padding(top = 5.dp, bottom = 28.dp),
            textAlign = TextAlign.Center
        )

        // When the flag is false the retry button is the only action left on the screen.
        if (displayDailyQuizButton) {
            // The same daily quiz action gets a different label depending on the answer.
            val buttonTextRes = if (isAnswerCorrect) R.string.courseAndQuiz_quizResult_singleQuestion_success_openDailyQuiz_button else R.string.courseAndQuiz_quizResult_singleQuestion_failed_openDailyQuiz_button
            AlternateColorLargeButton(
                text = stringResource(id = buttonTextRes),
                onClick = onDailyQuizButtonClicked,
                modifier = Modifier.padding(bottom = 12.dp)
            )
        }

        // Retry is always shown and fills the width, unlike the daily quiz button above it.
        AlternateColorBorderButton(
            text = stringResource(id = R.string.courseAndQuiz_quizResult_restart_button_text),
            onClick = onRetryButtonClicked,
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 12.dp)
        )
    }
}
