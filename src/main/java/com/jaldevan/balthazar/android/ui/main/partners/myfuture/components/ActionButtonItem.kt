/*
 * Describes one action button: its title, an optional icon as either a painter or media, and its
 * click handler.
 */
package com.jaldevan.balthazar.android.ui.main.partners.myfuture.components

import androidx.compose.ui.graphics.painter.Painter

import com.jaldevan.balthazar.android.content.model.MediaWithFile

data class ActionButtonItem(
    val title : String,
    val iconPainter : Painter? = null,
    val iconMedia : MediaWithFile? = null,
    val onClick : () -> Unit,
)
