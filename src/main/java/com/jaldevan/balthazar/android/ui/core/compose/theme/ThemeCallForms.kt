package com.jaldevan.balthazar.android.ui.core.compose.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

// The same theme values in the getter call forms some screens use: getPaddingMedium(),
// 10.getNonScaledSp(), getColorDarkBackground()
fun getPaddingSmall(): Dp = PaddingSmall
fun getPaddingMedium(): Dp = PaddingMedium
fun getPaddingLarge(): Dp = PaddingLarge
fun getColorDarkBackground(): Color = ColorDarkBackground

@Composable
fun Int.getNonScaledSp(): TextUnit = nonScaledSp
