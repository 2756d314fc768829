package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// largeDialog in the call form that takes the modifier to extend
@Composable
@JvmName("largeDialogOf")
fun largeDialog(modifier: Modifier): Modifier = modifier.largeDialog()
