package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentColumn
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseScreenParams

/**
 * Draws a 260° gauge arc starting at 140°, so the gap of 100° sits at the bottom. scoreAnim is a
 * fraction: 0 draws no fill, 1 fills the whole track, 0.5 sweeps 130°. Values above 1 overdraw
 * past the track end.
 */
private fun CustomProgressBarCanvas(
    strokeWidth: Float,
    color1: Color,
    color2: Color,
    scoreAnim: Float,
    drawScope: DrawScope,
) {
    //Draw background part of progress bar
    drawScope.drawArc(
        color = color1,
        startAngle = 140f,
        sweepAngle = 260f,
        useCenter = false,
        size = Size(drawScope.size.width, drawScope.size.height),
        style = Stroke(strokeWidth, cap = StrokeCap.Round)
    )
    //Draw colored part of progress bar
    drawScope.drawArc(
        color = color2,
        startAngle = 140f,
        sweepAngle = scoreAnim * 260f,
        useCenter = false,
        size = Size(drawScope.size.width, drawScope.size.height),
        style = Stroke(strokeWidth, cap = StrokeCap.Round)
    )
}

@Composable
private fun ExerciseAdventureResultsLayout(params: ExerciseScreenParams, results: ExerciseResultsViewModel.UIState.ExerciseResults, model: ExerciseResultsViewModel, onScreenFinished:() -> Unit) {

    ScreenContentColumn {
        ExerciseTitle(title = results.title)

        //Ratings
        val score = results.score

        // Score is on a 0–100 scale. Up to and including 40 gives one star, above 40 and below 80
        // gives two, 80 and above gives three. So 40 → 1 star, 79.9 → 2, 80 → 3. At least one star
        // is always shown, even for a score of 0.
        val rating = if (score <= 40f) {
            1
        } else if (score < 80f) {
            2
        } else {
            3
        }

        Row(modifier = Modifier
            .align(alignment = Alignment.CenterHorizontally)
            .fillMaxWidth()
            .padding(vertical = 10.dp),
            horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top) {

            // One filled star image per rating point. No empty placeholders are drawn, so the
            // row's width shrinks with fewer stars. Arrangement.Center keeps them centered.
            repeat(rating){
                Image(painter = painterResource(id = R.drawable.ratingstarfill), contentDescription = null,  modifier = Modifier
                    .size(40.dp)
                    .padding(horizontal = 2.dp))
            }
        }


        //Bottom buttons
        ActionButtons(results.exerciseParams,
            model,
            results.showNextButton,
            results.showShareToFriendsButton,
            false,
            results.showSendToParentsPopinImmediately,
            results.score,
            results.displayPageAsParent,
            results.displayAsSingleQuestionWithNoScore,
            onScreenFinished,
            false)

    }
}
