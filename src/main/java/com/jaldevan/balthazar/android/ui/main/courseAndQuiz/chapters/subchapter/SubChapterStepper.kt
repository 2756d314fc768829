/*
 * Draws a vertical stepper of exercise rows, each with a ring marker, connecting lines and the
 * exercise's title and score. SubChapterStepper finds the first exercise that is not finished and
 * passes a flag so that only that row's ring pulses. SubChapterStepperitem picks the colours and
 * icon from the item's progression status and lock flag, then hands the text side to
 * SubChapterExerciceContent. Clicks go back up with the tapped item.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.subchapter

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.model.Exercise
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseMemberProgression
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionStatus
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.TextScore
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CategoryContentDisplayItem

/**
 * Extends ColumnScope, so it must be called from a column. It emits one row per item, in list
 * order.
 */
@Composable
fun ColumnScope.SubChapterStepper(
    exerciseItemList: List<CategoryContentDisplayItem.ExerciseItem>,
    onClicked: (CategoryContentDisplayItem.ExerciseItem) -> Unit
) {
    // indexOfFirst gives -1 when every item is FINISHED, and takeIf turns that into null so no row
    // animates. A null progression counts as not finished. Example: statuses FINISHED,
    // IN_PROGRESS, UNKNOWN give index 1.
    val firstNotFinishedIndex: Int? = exerciseItemList.indexOfFirst { item ->
        ExerciseProgressionStatus.FINISHED != item.exerciseProgression?.status
    }.takeIf { it >= 0 }
    // Each row gets its own lambda that captures its item, so the row's callback needs no
    // argument.
    exerciseItemList.forEachIndexed { index, exerciseItem ->
        SubChapterStepperitem(exerciseItem, index == firstNotFinishedIndex, onClicked = { onClicked(exerciseItem) })
    }
}

/**
 * Builds one row from a left marker column (upper line, ring, icon, lower line) and the content on
 * the right. The ring animates only when showWithAnimation is true.
 */
@Composable
fun SubChapterStepperitem(
    item: CategoryContentDisplayItem.ExerciseItem,
    showWithAnimation: Boolean,
    onClicked: () -> Unit
) {
    val colorBlue: Color = AppTheme.alternateColor
    // remember with no keys keeps the 30% alpha copy made on first composition.
    val colorBlueWithAlpha = remember {
        colorBlue.copy(alpha = 0.3f)
    }
    val colorTextItems: Color = AppTheme.textLighterColor
    val colorWithAlpha = remember {
        colorTextItems.copy(alpha = 0.18f)
    }
    // A missing progression is treated as not finished.
    val isFinished = item.exerciseProgression?.isFinished() ?: false
    var targetColor = colorBlueWithAlpha

    //animation highlighted
    val isBlueState = remember { mutableStateOf(true) } // Démarre avec le bleu
    val animatedColor by animateColorAsState(
        targetValue = if (isBlueState.value) colorBlue else targetColor,
        animationSpec = tween(durationMillis = 500), // Animation lisse sur 500ms
        label = "Color Animation"
    )

    // Fades the ring between full and half opacity in step with the colour.
    val animatedAlpha by animateFloatAsState(
        targetValue = if(isBlueState.value) 1f else 0.5f,
        animationSpec = tween(durationMillis = 500),
        label = "Alpha Animation"
    )

    // Blurs the ring by 1 dp at the blue phase and removes the blur at the other.
    val animatedBlur by animateDpAsState(
        targetValue = if (isBlueState.value) 1.dp else 0.dp, // Flou faible au bleu
        animationSpec = tween(durationMillis = 500),
        label = "Blur Animation"
    )

    // Effet de bascule
    LaunchedEffect(Unit) {
        // Keyed on Unit, the loop starts once when the row enters composition and is cancelled
        // when it leaves. The 500 ms delay matches the 500 ms tweens, so each animation just
        // reaches its target before reversing. The loop runs in every row, including rows whose
        // drawing ignores the animated values.
        while (true) { // Boucle infinie pour alterner les couleurs
            kotlinx.coroutines.delay(500) // Temps en ms avant de changer
            isBlueState.value = !isBlueState.value
        }
    }

    // Finished items show the check icon. Every other state shows the in-progress icon.
    val iconRes = if(isFinished) R.drawable.ic_stepper_checked else R.drawable.ic_stepper_in_progress
    // Final colour: finished gives solid blue, IN_PROGRESS keeps the faded blue, and any other
    // status or null progression gives the text colour at 18% alpha.
    if(isFinished) targetColor = colorBlue
    else if(ExerciseProgressionStatus.IN_PROGRESS != item.exerciseProgression?.status) targetColor = colorWithAlpha
    // IntrinsicSize.Max makes the row as tall as its tallest child. The marker column's
    // fillMaxHeight and weighted lines then stretch to the text height, so lines meet across rows.
    Row(
        modifier = Modifier
            .clickable { onClicked() }
            .fillMaxWidth()
            .height(IntrinsicSize.Max),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Column(
            modifier = Modifier.fillMaxHeight(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Draws the upper line only for an item that is not first among several siblings. For
            // example, index 0 of 4 gets a spacer. The line is faded when the item is locked by
            // the previous quiz.
            if (item.countInParent > 1 && item.indexInParent > 0) {
                val dividerColor = if (item.isLockedByPreviousQuiz) colorWithAlpha else colorBlue
                VerticalDivider(
                    modifier = Modifier
                        .padding(bottom = 2.dp)
                        .weight(1f),
                    thickness = 1.dp,
                    color = dividerColor
                )
            } else {
                // A spacer with the same weight keeps the ring centred vertically when there is no
                // line.
                Spacer(modifier = Modifier.weight(1f))
            }

            Box(
                modifier = Modifier.padding(horizontal = 20.dp),
                contentAlignment = Alignment.Center
            ) {
                // The 37 dp box leaves a margin around the 33 dp canvas for the stroke and the
                // blur.
                Box(
                    modifier = Modifier
                        .size(37.dp)
                        .then(if (showWithAnimation) Modifier.blur(animatedBlur) else Modifier),
                    contentAlignment = Alignment.Center,
                ) {
                    // The radius is half the smaller side, and the 4 px stroke is centred on it.
                    Canvas(modifier = Modifier.size(33.dp)) {
                        // Centre du Canvas
                        val center = Offset(size.width / 2, size.height / 2)

                        // Dessiner un cercle
                        drawCircle(
                            color = if (showWithAnimation) animatedColor else targetColor,
                            radius = minOf(size.width, size.height) / 2,
                            center = center,
                            alpha = if (showWithAnimation) animatedAlpha else 1f,
                            style = Stroke(width = 4f)
                        )
                    }
                }
                // The icon is a sibling of the blurred box, so it is drawn on top and stays sharp.
                // Only unfinished icons are tinted; the check icon keeps its own colours.
                Image(
                    painter = painterResource(iconRes),
                    contentDescription = "",
                    modifier = Modifier.size(21.dp),
                    colorFilter = if(!isFinished) ColorFilter.tint(targetColor) else null
                )
            }

            // Draws the lower line unless this is the last of several siblings. For example, index
            // 3 of 4 gets a spacer. The line is blue once this item is finished.
            if (item.countInParent > 1 && item.indexInParent < item.countInParent - 1) {
                VerticalDivider(
                    modifier = Modifier
                        .padding(top = 2.dp)
                        .weight(1f),
                    thickness = 1.dp,
                    color = if (isFinished) colorBlue else colorWithAlpha
                )
            } else {
                Spacer(modifier = Modifier.weight(1f))
            }
        }

        // Filling the height lets the content centre itself vertically against the marker column.
        SubChapterExerciceContent(
            modifier = Modifier
                .fillMaxHeight(),
            item = item
        )
    }
}

/**
 * Lays out the title, with a lock or premium indicator, and a score when the exercise is finished.
 */
@Composable
fun SubChapterExerciceContent(modifier: Modifier, item: CategoryContentDisplayItem.ExerciseItem) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) lets the title take the remaining width, which keeps the score at the end. A
        // null title shows as empty text.
        TextWithPremiumIndicator(
            contentLockStatus = item.contentLockStatus,
            text = item.title.orEmpty(),
            modifier = Modifier
                .weight(1f)
                .padding(top = 16.dp, end = 20.dp, bottom = 16.dp),
            fontSize = 15.sp
        )
        // The !! relies on this check, because a null progression fails the equality and skips the
        // block.
        if (item.exerciseProgression?.status == ExerciseProgressionStatus.FINISHED){
            TextScore(
                modifier = Modifier.padding(end = 20.dp),
                scoreOver100 = item.exerciseProgression!!.getScoreOver100(),
                fontSize = 15.sp
            )
        }
    }
}

/**
 * Design-time preview only; it is not used at runtime.
 */
@Preview
@Composable
fun SubChapterStepperPreview() {
    // Four siblings with indexes 0 to 3 of 4 cover both line ends and the finished, in-progress
    // and unknown states with both lock values. The first unfinished item is the second one, so
    // that row pulses.
    val items = listOf(
        CategoryContentDisplayItem.ExerciseItem(
            exercise = Exercise("",
                title = "test 1 long text est-on sur de ce qu'il se pase quand ça arrive?",
                null, null, null, null, null, null, null, null, 0, null, emptyList()),
            lockStatus = null,
            exerciseProgression = ExerciseMemberProgression(
                null,
                status =  ExerciseProgressionStatus.FINISHED,
                itemsCount = 4
            ),
            isLockedByPreviousQuiz = false,
            indexInParent = 0,
            countInParent = 4,
            parentCategory = null
        ),
        CategoryContentDisplayItem.ExerciseItem(
            exercise = Exercise("",
                title = "test 2",
                null, null, null, null, null, null, null, null, 0, null, emptyList()
                ),
            lockStatus = null,
            exerciseProgression = ExerciseMemberProgression(
                null,
                status =  ExerciseProgressionStatus.IN_PROGRESS,
                itemsCount = 4
            ),
            isLockedByPreviousQuiz = false,
            indexInParent = 1,
            countInParent = 4,
            parentCategory = null
        ),
        CategoryContentDisplayItem.ExerciseItem(
            exercise = Exercise("",
                title = "test 3 status unknow pour voir commment ça se passe",
                null, null, null, null, null, null, null, null, 0, null, emptyList()
                ),
            lockStatus = null,
            exerciseProgression = ExerciseMemberProgression(
                null,
                status =  ExerciseProgressionStatus.UNKNOWN,
                itemsCount = 4
            ),
            isLockedByPreviousQuiz = true,
            indexInParent = 2,
            countInParent = 4,
            parentCategory = null
        ),
        CategoryContentDisplayItem.ExerciseItem(
            exercise = Exercise("",
                title = "test 4",
                null, null, null, null, null, null, null, null, 0, null, emptyList()
                ),
            lockStatus = null,
            exerciseProgression = ExerciseMemberProgression(
                null,
                status =  ExerciseProgressionStatus.IN_PROGRESS,
                itemsCount = 4
            ),
            isLockedByPreviousQuiz = true,
            indexInParent = 3,
            countInParent = 4,
            parentCategory = null
        ),
    )
    // The content lambda must supply a ColumnScope receiver, because SubChapterStepper is declared
    // as its extension.
    CardView(modifier = Modifier.padding(vertical = paddingMedium)) {
        SubChapterStepper(items, onClicked = {})
    }
}
