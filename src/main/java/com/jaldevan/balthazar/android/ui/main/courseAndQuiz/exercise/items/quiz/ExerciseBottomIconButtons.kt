package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.quiz

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.jaldevan.R

/**
 * Round outlined icon button of the exercise bottom bar. On a screen with a customer colour the
 * icon and outline are white, otherwise in the theme's alternate colour.
 */
@Composable
fun ExerciseBottomIconButton(
    modifier: Modifier = Modifier,
    iconResId: Int,
    iconContentDescription: String = "",
    screenHasCustomerColorCode: Boolean = false,
    onClick: () -> Unit
) {
    val color = if (screenHasCustomerColorCode) Color.White else AppTheme.alternateColor
    Box(
        modifier = modifier
            .size(44.dp)
            .clip(CircleShape)
            .border(1.dp, color, CircleShape)
            .clickable { onClick() },
        contentAlignment = Alignment.Center
    ) {
        Image(
            painter = painterResource(iconResId),
            contentDescription = iconContentDescription,
            colorFilter = ColorFilter.tint(color),
            modifier = Modifier.padding(12.dp)
        )
    }
}

/**
 * Round filled icon button of the exercise bottom bar (next, finish, validate). A disabled button
 * is drawn faded; the click is still handed to [onClick], which decides what to do.
 */
@Composable
fun ExerciseBottomIconColoredButton(
    modifier: Modifier = Modifier,
    iconResId: Int,
    iconContentDescription: String = "",
    screenHasCustomerColorCode: Boolean = false,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    val backgroundColor = if (screenHasCustomerColorCode) Color.White else AppTheme.alternateColor
    val iconColor = if (screenHasCustomerColorCode) AppTheme.alternateColor else Color.White
    Box(
        modifier = modifier
            .size(44.dp)
            .alpha(if (enabled) 1f else 0.4f)
            .clip(CircleShape)
            .background(backgroundColor)
            .clickable { onClick() },
        contentAlignment = Alignment.Center
    ) {
        Image(
            painter = painterResource(iconResId),
            contentDescription = iconContentDescription,
            colorFilter = ColorFilter.tint(iconColor),
            modifier = Modifier.padding(12.dp)
        )
    }
}

/**
 * Notice under the bottom bar while a parent tries a child's quiz: the answers are not saved.
 */
@Composable
fun ParentTestModeWarningBanner() {
    Text(
        text = stringResource(R.string.courseAndQuiz_quizScreen_quizAsParent_quizPreview_footer_message),
        modifier = Modifier
            .fillMaxWidth()
            .background(AppTheme.alternateColor.copy(alpha = 0.1f))
            .padding(paddingMedium),
        fontSize = 14.sp,
        textAlign = TextAlign.Center
    )
}
