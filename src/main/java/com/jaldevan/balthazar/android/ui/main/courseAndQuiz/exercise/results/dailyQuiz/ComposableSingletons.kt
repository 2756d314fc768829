/*
 * Holds a reusable close-button icon for the daily quiz results UI. It is kept as a top-level
 * composable lambda so it can be passed straight into content slots.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results.dailyQuiz

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.jaldevan.balthazar.android.R

/**
 * Tinted white at 20 dp, with its label taken from the common alert string resources.
 */
val closeButtonIcon: @Composable () -> Unit = {
	Icon(
		painter = painterResource(R.drawable.ic_close_white_24dp),
		contentDescription = stringResource(id = com.jaldevan.jaldevan.R.string.common_alert_closeButton_text),
		modifier = Modifier.size(20.dp),
		tint = Color.White
	)
}
