package com.jaldevan.balthazar.android.ui.gaming.screens.room

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorRedButton
import kotlinx.coroutines.delay
import kotlin.math.floor

// Countdown text that counts down the given number of seconds and shows the remaining time
// as minutes and seconds.
@Composable
fun TextCountdown(initialCountdownValueInSeconds: Long) {
    // Remembered without a key, so a changed initialCountdownValueInSeconds does not restart the
    // count.
    var countdownCurrentValue by remember {
        mutableStateOf(initialCountdownValueInSeconds)
    }
    // Each decrement changes the key, so the effect relaunches every second; counting stops at 0.
    LaunchedEffect(key1 = countdownCurrentValue) {
        while (countdownCurrentValue > 0L) {
            delay(1000)
            countdownCurrentValue -= 1
        }
    }
    val minutesAsFloat = countdownCurrentValue / 60f
    // A negative start shows 00:00; 125 seconds gives 2 minutes and 5 seconds, "02:05".
    val minutes = if (countdownCurrentValue < 0L) 0 else floor(minutesAsFloat).toInt()
    val seconds = if (countdownCurrentValue >= 0L) countdownCurrentValue % 60 else 0L
    // Turns red below 300 seconds.
    Text(
        textAlign = TextAlign.Center,
        text = "${"%02d".format(minutes.toInt())}:${"%02d".format(seconds)}",
        fontWeight = FontWeight.Bold,
        fontSize = 28.sp,
        color = if (countdownCurrentValue < 300L) colorRedButton else AppTheme.alternateColor
    )
}
