/*
 * Holds two full-width Compose buttons for the top of the discipline list, and each one only
 * forwards its click to the caller's lambda. JvmName fixes the Java class name of these top-level
 * functions.
 */
@file:JvmName("DisciplineListFragmentKt")

package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.jaldevan.balthazar.android.ui.core.compose.components.ButtonHorizontal
import com.jaldevan.balthazar.android.ui.core.compose.components.ThemedBorderButtonWithIcon
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.jaldevan.R

@Composable
internal fun RandomQuizButton(
    onClick: () -> Unit,
) {
    // Its icon comes from the app module's R class, while its label comes from the imported R, so
    // the two resources live in different packages.
    ButtonHorizontal(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = paddingSmall, top = 16.dp, end = paddingSmall),
        iconResId = com.jaldevan.balthazar.android.R.drawable.ic_daily_quiz,
        label = stringResource(id = R.string.courseAndQuizDisciplineListScreen_quizOfDay_text),
        onClicked = onClick,
    )
}

@Composable
internal fun SubscribeButton(
    onClick: () -> Unit,
) {
    // Uses 8 dp of top padding instead of the quiz button's 16 dp and passes
    // isBtnDarkModeSensitive = false.
    ThemedBorderButtonWithIcon(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = paddingSmall, top = 8.dp, end = paddingSmall),
        text = stringResource(id = R.string.courseAndQuizDisciplineListScreen_subscribeButton_text),
        onClick = onClick,
        isBtnDarkModeSensitive = false,
        iconResId = R.drawable.ic_nomadplus_diamant
    )
}
