package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.Modifier
import com.jaldevan.balthazar.android.ui.core.compose.theme.TabletMaxWidth

/**
 * The width of a large dialog: 90% of the window, at most the tablet content width.
 */
fun Modifier.largeDialog(): Modifier = this.fillMaxWidth(0.9f).widthIn(max = TabletMaxWidth)

@JvmName("largeDialogOf")
fun largeDialog(modifier: Modifier): Modifier = modifier.largeDialog()
