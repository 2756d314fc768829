/*
 * Holds one composable lambda, run inside an AnimatedVisibilityScope, that shows the localized
 * feedback success text centred across the full width with fixed vertical padding and a 14sp font.
 */
package com.jaldevan.balthazar.android.ui.ai.chapter

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.jaldevan.R

/**
 * As an object, its lambda is built once and shared by every caller instead of being recreated on
 * each recomposition.
 */
internal object ComposableSingletonsAIChapterScreenKt {
    // Success message shown inside the feedback AnimatedVisibility
    internal val successMessage: @Composable AnimatedVisibilityScope.() -> Unit = {
        Text(
            text = stringResource(R.string.courseAndQuiz_feedback_success_message),
            modifier = Modifier.fillMaxWidth().padding(top = 22.dp, bottom = 12.dp),
            fontSize = 14.sp,
            textAlign = TextAlign.Center
        )
    }
}
