package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseMemberProgression
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme

// Score summary: answered/total, correct and wrong counts, one row each.
@Composable
private fun ScoreViewDetailsPuissanceAlpha(progression: ExerciseMemberProgression) {
    Column(Modifier
        .fillMaxWidth()
        .padding(vertical = 16.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {

            // Answered counts only correct plus incorrect progressions, so an item without either
            // is treated as unanswered. With 3 correct, 2 wrong and 10 items, the row reads
            // "5/10".
            val nbItemsAnswered = progression.itemsProgressionsCorrect().size + progression.itemsProgressionsIncorrect().size
            // The three rows share one layout, so the order of these calls is the order on screen.
            ScoreViewDetailsPuissanceAlphaRow(resId = R.drawable.ic_hashtag,
                itemTitle = stringResource(id = com.jaldevan.jaldevan.R.string.courseAndQuiz_quizResult_questions_count_text),
                itemResult = "$nbItemsAnswered/${progression.itemsCount}")

            ScoreViewDetailsPuissanceAlphaRow(resId = R.drawable.ic_like_white_24dp,
                itemTitle = stringResource(id = com.jaldevan.jaldevan.R.string.courseAndQuiz_quizResult_correct_text),
                itemResult = progression.itemsProgressionsCorrect().size.toString())

            ScoreViewDetailsPuissanceAlphaRow(resId = R.drawable.ic_dislike,
                itemTitle = stringResource(id = com.jaldevan.jaldevan.R.string.courseAndQuiz_quizResult_wrong_text),
                itemResult = progression.itemsProgressionsIncorrect().size.toString())

    }
}

@Composable
private fun ScoreViewDetailsPuissanceAlphaRow(@DrawableRes resId: Int, itemTitle: String, itemResult: String) {
    // The spacedBy arrangement centers the icon, title and value as a group, so short rows stay
    // centered instead of sitting at the start.
    Row(
        Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is decorative, with no content description, because the title text next to it
        // already says what the row is.
        Icon(painter = painterResource(id = resId),
            modifier = Modifier.width(12.dp),
            tint = AppTheme.themedIconColor,
            contentDescription = null)
        // The colon is added here, so the title strings are expected to come without one.
        Text(text = "$itemTitle :")
        Text(text = itemResult, color = AppTheme.themedComponentColor, fontWeight = FontWeight.Bold)
    }
}
