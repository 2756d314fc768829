/*
 * Hosts the view-based LoaderView inside Compose through AndroidView, with no update work after
 * creation. LoaderViewFillHeight centres that loader in a box spanning full width and a fraction
 * of the available height.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.jaldevan.balthazar.android.ui.core.views.LoaderView

@Composable
fun LoaderView(modifier: Modifier = Modifier) {

    AndroidView(
        modifier = modifier,
        factory = { context ->
            LoaderView(context = context)
        }
    ) {

    }
}

@Composable
fun LoaderViewFillHeight(modifier: Modifier = Modifier, heightFraction: Float = 1.0f) {

    // The outer box always uses a fresh Modifier, so the caller's modifier sizes only the loader;
    // heightFraction 0.5f makes the box half the maximum height.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(fraction = heightFraction),
        contentAlignment = Alignment.Center
    ) {
        LoaderView(
            modifier = modifier
        )
    }
}
