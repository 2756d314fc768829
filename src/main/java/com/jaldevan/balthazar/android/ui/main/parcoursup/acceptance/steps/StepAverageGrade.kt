package com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance.steps

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.LastBaseline
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.ui.core.compose.components.AlternateColorLargeButton
import com.jaldevan.balthazar.android.ui.core.compose.components.CardBox
import com.jaldevan.balthazar.android.ui.core.compose.components.CardFullyCentered
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentColumn
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.utils.FormatUtils
import com.jaldevan.jaldevan.R

import java.text.ParseException

/**
 * Step letting the user pick an average grade on a 0-20 slider, then validate or skip it.
 */
@Composable
fun StepAverageGrade(
    initialValue: Float?,
    onStepSkipped: () -> Unit,
    onStepValidated: (Float) -> Unit
) {
    // Without an initial value, the slider starts at 12 on the 0-20 scale. The state is not keyed
    // on initialValue, so a later change to that parameter does not reset the slider.
    var currentValue by remember { mutableFloatStateOf(initialValue ?: 12F) }
    // Recomputed only when currentValue changes. The formatter rounds the raw slider float, so the
    // displayed text and the validated value come from the same rounding. Without this, a drag
    // landing on 12.3456 would show one number but send another.
    val (currentValueString: String, realValue) = remember(currentValue) {
        val string = FormatUtils.averageGradeFormatter.format(currentValue)
        string to (try {
            // Parsing the formatted string back gives the rounded value that is shown. If parse
            // returns null, the unrounded slider value is used instead.
            FormatUtils.averageGradeFormatter.parse(string)?.toFloat() ?: currentValue
        } catch (e: ParseException) {
            // On a parse failure the step falls back to the raw slider value rather than failing,
            // so validation always has a number to send.
            currentValue
        })
    }
    ScreenContentColumn(
        modifier = Modifier
            .fillMaxHeight()
    ) {
        // Taking the remaining height lets the buttons stay at the bottom of the screen, while
        // scrolling keeps everything reachable on short screens.
        Column(
            modifier = Modifier
                .weight(1F, true)
                .verticalScroll(rememberScrollState())
        ) {
            // Title
            Text(
                text = stringResource(R.string.parcoursup_formationAdd_averageGrade_title),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 26.dp),
                textAlign = TextAlign.Center,
                fontSize = 22.sp,
                fontWeight = FontWeight.W800
            )

            // Grade card
            CardFullyCentered(
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 24.dp)
            ) {
                // Current grade
                Row(
                    modifier = Modifier.padding(top = 40.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    // Aligned on the last baseline together with the "/20" suffix, so the two font
                    // sizes sit on one line.
                    Text(
                        text = currentValueString,
                        modifier = Modifier.alignBy(LastBaseline),
                        fontSize = 50.sp,
                        fontWeight = FontWeight.Black
                    )
                    Text(
                        text = "/20",
                        modifier = Modifier.alignBy(LastBaseline),
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Black
                    )
                }
                // Slider
                GradientSlider(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 30.dp),
                    currentValue = currentValue,
                    rangeEnd = 20F
                ) {
                    // Storing the new value triggers the formatted text and realValue to recompute
                    // through the remember key above.
                    currentValue = it
                }

                // Adds extra space below the slider inside the card.
                Spacer(modifier = Modifier.size(12.dp))
            }
            // Bottom message
            CardBox(
                modifier = Modifier.padding(bottom = 50.dp),
                border = null,
                cardBackgroundColor = AppTheme.alternateColor.copy(alpha = 0.05F),
                shape = RoundedCornerShape(14.dp)
            ) {
            }

            // Bottom buttons
            AlternateColorLargeButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 17.dp),
                label = stringResource(R.string.common_validate),
                onClick = { onStepValidated(realValue) }
            )
            // Skipping reports no grade, whereas validating passes realValue.
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 24.dp)
                    .clickable(onClick = { onStepSkipped() }),
                text = stringResource(R.string.parcoursup_formationAdd_averageGrade_skipButton),
                textAlign = TextAlign.Center,
                color = AppTheme.alternateColor,
                fontSize = 14.sp
            )
        }
    }
}

/**
 * A slider with a linear gradient from [rangeStart] to [rangeEnd]
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GradientSlider(
    modifier: Modifier,
    currentValue: Float = 0F,
    rangeStart: Float = 0F,
    rangeEnd: Float = 20F,
    onValueChanged: (Float) -> Unit
) {
    // Progress is measured from zero, not from rangeStart, so the slider only maps correctly while
    // rangeStart is 0. Example: currentValue 15 with rangeEnd 20 gives 0.75. A value above
    // rangeEnd pins the thumb at the right edge, and a value below zero pins it at the left.
    val trackProgress = (currentValue / rangeEnd).coerceIn(0F,1F)
    // The last color also borders the thumb, so the thumb matches the right end of the gradient.
    val trackGradient = listOf(
        Color(0xFFE91E63),
        Color(0xFF9C27B0),
        AppTheme.alternateColor
    )
    // The gradient spans the full track width and not just the filled part, so the color at any
    // point depends on its position along the track, not on the current progress.
    return Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The Material slider works in its default 0..1 range. Its progress is scaled back to
        // grade units before being reported, so 0.6 becomes 12 when rangeEnd is 20.
        Slider(
            value = trackProgress,
            onValueChange = { newProgress ->
                onValueChanged(newProgress * rangeEnd)
            },
            thumb = { // Thumb is a white circle bordered with the last gradient color
                Box(
                    modifier = Modifier
                        .size(20.dp)
                        .background(color = Color.White, shape = CircleShape)
                        .border(
                            width = 4.dp,
                            color = trackGradient.last(),
                            shape = CircleShape
                        )
                )
            },
            track = { state -> // Track is a rounded rectangle filled with a gradient up to the progress
                Canvas(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(10.dp)
                ) {
                    // The track is as tall as the canvas, and the corner radius is half of that,
                    // which gives fully rounded ends.
                    val strokeWidth = size.height
                    // state.value is the slider's 0..1 position, so the filled part covers that
                    // fraction of the track width.
                    val progressEnd = size.width * state.value
                    // Background track
                    drawRoundRect(
                        color = Color(0xFFEDEAF5),
                        size = Size(width = size.width, height = strokeWidth),
                        cornerRadius = CornerRadius(x = strokeWidth / 2)
                    )
                    // Inner progress
                    drawRoundRect(
                        brush = Brush.horizontalGradient(
                            colors = trackGradient,
                            startX = 0f,
                            endX = size.width
                        ),
                        size = Size(width = progressEnd, height = strokeWidth),
                        cornerRadius = CornerRadius(x = strokeWidth / 2)
                    )
                }
            }
        )
        // side numbers
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .offset(y = (-8).dp)
                .padding(horizontal = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // Left
            Text(
                text = rangeStart.toInt().toString(),
                fontSize = 14.sp,
                textAlign = TextAlign.Start
            )
            // Center
            Text(
                text = ((rangeEnd - rangeStart) / 2F).toInt().toString(),
                fontSize = 14.sp,
                textAlign = TextAlign.Center
            )
            // Right
            Text(
                text = rangeEnd.toInt().toString(),
                fontSize = 14.sp,
                textAlign = TextAlign.End
            )
        }
    }
}
