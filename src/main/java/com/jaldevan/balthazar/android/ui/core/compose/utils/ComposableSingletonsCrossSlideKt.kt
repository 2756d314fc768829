/*
 * Maps a screen key to placeholder text; keys other than "A" or "B" draw nothing.
 */
package com.jaldevan.balthazar.android.ui.core.compose.utils

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val crossSlideScreenContent: @Composable (String) -> Unit = { screen: String ->
    if (screen == "A"){
        Text("Page A")
    } else if (screen == "B"){
        Text("Page B")
    }
}
