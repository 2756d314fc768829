/*
 * Defines a single lazy-list item lambda, built once and exposed as a static field. It adds an
 * empty gap sized by the theme's large padding.
 */
package com.jaldevan.balthazar.android.ui.family.screens.details

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge

object ComposableSingletonsFamilyFAQDialog {
    @JvmField
    val spacerItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.size(paddingLarge))
    }
}
