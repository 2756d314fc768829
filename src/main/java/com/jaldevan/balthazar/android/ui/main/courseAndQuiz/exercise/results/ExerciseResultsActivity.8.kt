package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

// Lays out row-scoped button composables in one or two rows of at most two
// buttons each, separated by a spacing of the given Dp. Only the first four
// buttons are shown.
@Composable
private fun ButtonsFlowRowHacked(
    modifier: Modifier = Modifier,
    buttonsComposable: List<@Composable RowScope.() -> Unit>,
    spacedByDp: Dp = 16.dp
) {
    when (buttonsComposable.size) {
        // With no buttons, a padded empty Spacer is emitted, taking spacedByDp on every side, so
        // the block still occupies some space.
        0 -> Spacer(modifier = Modifier.padding(spacedByDp))
        // A single button gets no intrinsic height, since there is nothing to match.
        1 -> Row(
            modifier = modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(spacedByDp),
            verticalAlignment = Alignment.Top
        ) { buttonsComposable[0]() }
        2 -> Row(
            modifier = modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Max),
            horizontalArrangement = Arrangement.spacedBy(spacedByDp),
            verticalAlignment = Alignment.Top
        ) {
            for (composable in buttonsComposable) {
                composable()
            }
        }
        // Three buttons give a full row of two and a second row holding index 2 alone. The second
        // row's spacedBy has no neighbour to space from.
        3 -> {
            Row(
                modifier = modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Max),
                horizontalArrangement = Arrangement.spacedBy(spacedByDp),
                verticalAlignment = Alignment.Top
            ) {
                buttonsComposable[0]()
                buttonsComposable[1]()
            }
            // The caller's modifier is applied to both rows, so anything it carries, such as
            // padding or a background, appears twice.
            Row(
                modifier = modifier
                    .padding(top = spacedByDp)
                    .fillMaxWidth()
                    .height(IntrinsicSize.Max),
                horizontalArrangement = Arrangement.spacedBy(spacedByDp),
                verticalAlignment = Alignment.Top
            ) {
                buttonsComposable[2]()
            }
        }
        else -> {
            // Four or more buttons: only indices 0 to 3 are drawn, so a fifth and later entries
            // are silently dropped.
            Row(
                modifier = modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Max),
                horizontalArrangement = Arrangement.spacedBy(spacedByDp),
                verticalAlignment = Alignment.Top
            ) {
                buttonsComposable[0]()
                buttonsComposable[1]()
            }
            Row(
                modifier = modifier
                    .fillMaxWidth()
                    .padding(top = spacedByDp)
                    .height(IntrinsicSize.Max),
                horizontalArrangement = Arrangement.spacedBy(spacedByDp),
                verticalAlignment = Alignment.Top
            ) {
                buttonsComposable[2]()
                buttonsComposable[3]()
            }
        }
    }
}
