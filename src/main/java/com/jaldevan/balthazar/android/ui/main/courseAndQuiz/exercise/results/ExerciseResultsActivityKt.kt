package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.compose.components.ButtonVertical
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentScrollableColumn
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView
import com.jaldevan.balthazar.android.ui.main.challenge.views.ChallengeMemberProgressionView
import com.jaldevan.jaldevan.R as SharedR

/**
 * Challenge results screen: title, inflated view details (correct-answer count, badge progression,
 * challenge icon), then retry and show-answers buttons. The inflated layout is built once by the
 * factory. Its texts, badge and icon are set again in update on each recomposition with new
 * results, and the badge is drawn without animation so repeated updates do not replay it. Its
 * close button is always hidden.
 */
@Composable
private fun ChallengeResultsLayout(
    results: ExerciseResultsViewModel.UIState.ChallengeResults,
    model: ExerciseResultsViewModel
) {

    // Held with remember so the flag survives recomposition. It is reset when this composable
    // leaves the composition.
    val showAnswers = remember { mutableStateOf(false) }

    ScreenContentScrollableColumn {

        ExerciseTitle(results.title)

        // Results details
        AndroidView(factory = { context ->
            LayoutInflater.from(context).inflate(R.layout.layout_challenge_details, null)
        }, update = {

            it?.findViewById<TextView>(R.id.txt_title)?.apply { text = getLabel(it.context, SharedR.string.courseAndQuiz_quizResult_correctAnswers_text) + " : " + results.correctAnswersCount }
            it?.findViewById<ChallengeMemberProgressionView>(R.id.group_progression)?.apply { refreshForBadgeObtained(results.badgeObtained, animate = false) }
            it?.findViewById<MediaImageView>(R.id.icon)?.apply { setMediaId(results.challengeIconMediaId) }
            it?.findViewById<View>(R.id.btn_close)?.apply { visibility = View.GONE }

        }, modifier = Modifier
            .padding(vertical = 12.dp)
            .fillMaxWidth())

        // Both buttons take weight 1f, so they split the row width equally after the paddingMedium
        // gap.
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(paddingMedium), verticalAlignment = Alignment.Top) {

            ButtonVertical(
                imageRes = R.drawable.ic_quiz_retry,
                text = stringResource(id = SharedR.string.courseAndQuiz_quizResult_restart_button_text),
                onClick = { model.onRetryChallengeButtonClicked() },
                modifier = Modifier.weight(1f)
            )

            // Only flips local state; no view model call is made here.
            ButtonVertical(
                imageRes = R.drawable.ic_course,
                text = stringResource(id = SharedR.string.courseAndQuiz_exerciseResult_showAnswer),
                onClick = { showAnswers.value = true },
                modifier = Modifier.weight(1f)
            )
        }
    }

}

@Composable
private fun ExerciseTitle(
    title: String?
) {
    // A null title renders as empty text, so the top and bottom padding still reserve space above
    // the details.
    Text(
        modifier = Modifier.padding(top = 24.dp, bottom = paddingMedium),
        text = title ?: "",
        fontSize = 20.sp,
        fontWeight = FontWeight.Bold
    )
}
