package com.jaldevan.balthazar.android.ui.core.utils

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

/**
 * Vibrates the device once for [durationMillis]; does nothing on a device without a vibrator.
 */
@Suppress("DEPRECATION")
fun vibrate(context: Context, durationMillis: Long) {
    val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
    if (!vibrator.hasVibrator()) return
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        vibrator.vibrate(VibrationEffect.createOneShot(durationMillis, VibrationEffect.DEFAULT_AMPLITUDE))
    } else {
        vibrator.vibrate(durationMillis)
    }
}
