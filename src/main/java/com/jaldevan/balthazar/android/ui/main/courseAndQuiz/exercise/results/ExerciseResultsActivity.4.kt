package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.ui.core.compose.components.TextAnimatedIntValue
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.nonScaledSp
import com.jaldevan.balthazar.android.ui.core.sharedRes.asPx

// MARK: - Actions

private fun onCustomerBannerClick(model: ExerciseResultsViewModel, selectedCategory: State<Category>) {
    model.onCustomerBannerClicked(selectedCategory.value)
}

@Composable
    private fun ScoreView(score: Float, modifier: Modifier = Modifier) {
        val roundedDisplayScore = FlavorUtils.getDisplayScore(score)
        Box(modifier = modifier,
            contentAlignment = Alignment.TopCenter) {

            // The score is read as a 0–100 percentage, so 75 becomes 0.75 and the arc sweeps 270
            // degrees.
            CustomProgressBar(score / 100.0f)

            // Scores under 60 show the bad icon, and 60 or more show the good one.
            Image(painter = painterResource(id = if (score < 60) R.drawable.ic_exercise_score_bad else R.drawable.ic_exercise_score_good),
                contentDescription = "",
                modifier = Modifier
                    .padding(top = 55.dp)
                    .size(77.dp))

            // The top paddings (55 dp for the icon, 144 dp for the score row) stack these views
            // inside the 170 dp ring, since the Box aligns every child to the top center.
            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top,
                modifier = Modifier.padding(top = 144.dp)) {
                val textStyleScoreSubtitle = TextStyle(
                    color = AppTheme.alternateColor,
                    fontSize = 25.nonScaledSp,
                    fontWeight = FontWeight.Bold
                )
                // Keeps only the number in front of the "/20" suffix; if that text is not an
                // integer, the counter shows 0 rather than throwing.
                TextAnimatedIntValue(
                    endNumber = roundedDisplayScore.removeSuffix("/20").toIntOrNull() ?: 0,
                    textStyle = textStyleScoreSubtitle,
                    animOnlyIfPositiveValue = true
                )

                Text(text = "/20",
                    style = textStyleScoreSubtitle)
            }
        }
}

@Composable
private fun CustomProgressBar(progress: Float) {
    // Converted to pixels once and remembered, because Stroke widths on the Canvas are in pixels.
    val strokeWidth = remember { 17.asPx.toFloat() }
    val progressColor = AppTheme.alternateColor
    val trackColor = remember { progressColor.copy(alpha = 0.1f) }

    // Starts at 0 so the first composition animates the arc up from empty instead of drawing it
    // already full.
    val currentProgress = remember { mutableStateOf(0.0f) }
    val usedProgress = currentProgress.value
    val animatedProgress = animateFloatAsState(
        targetValue = usedProgress,
        animationSpec = tween(durationMillis = 1000),
        label = ""
    )

    // Re-runs only when progress changes; setting the state then makes animateFloatAsState tween
    // from the current value to the new one over 1000 ms.
    LaunchedEffect(progress) {
        currentProgress.value = progress
    }

    Canvas(modifier = Modifier.size(170.dp)) {
        val size = this.size
        val strokeCapStyle = StrokeCap.Round

        // The track circle uses half the larger canvas side as its radius, so on the square canvas
        // it lines up with the arc's bounds.
        drawCircle(
            color = trackColor,
            radius = (size.maxDimension / 2),
            style = Stroke(
                width = strokeWidth,
                pathEffect = null
            )
        )

        drawArc(
            color = progressColor,
            startAngle = -90f, // Start at the top of the circle
            sweepAngle = 360f * animatedProgress.value, // Filled arc is a portion of the circle (based on the progress)
            useCenter = false,
            topLeft = Offset.Zero,
            size = Size(size.width, size.height),
            style = Stroke(width = strokeWidth, cap = strokeCapStyle)
        )
    }
}
