/*
 * Builds the content of a ConstraintLayout for the new-trophy dialog and then captures the
 * resulting constraints as a snapshot. Each call marks contentTracker and records Content as the
 * composition source if none is known yet. It then clears the scope and creates two references: a
 * transparent card with a white border, and a column holding the trophies, a title and a message.
 * A SideEffect passes the finished constraints to ConstraintSetUpdater, which shares the start,
 * end and channel state with the layout that owns them.
 */
package com.jaldevan.balthazar.android.ui.main.trophies.dialog.unlock

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.Ref
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.jaldevan.R
import kotlinx.coroutines.channels.Channel

internal class ConstraintLayoutContent(
    val contentTracker: MutableState<Any?>,
    val compositionSource: Ref<CompositionSource>,
    val scope: ConstraintLayoutScope,
    val channel: Channel<RawConstraintSet>,
    val start: MutableState<RawConstraintSet?>,
    val end: MutableState<RawConstraintSet?>,
    val trophiesToDisplay: List<GamingTrophy>,

    ) {
    @Composable
    operator fun invoke() {
        contentTracker.value = Unit
        // The source is set only while it is still Unknown, so any value already recorded stays in
        // place.
        if (compositionSource.value === CompositionSource.Unknown) compositionSource.value =
            CompositionSource.Content
        // Clears the references and constraints from the previous pass so that createRefs and
        // constrainAs build the constraint set from scratch.
        scope.reset()
        with(scope) {
            val (topCard, bottomCard) = scope.createRefs()
            // The horizontal screen padding is applied only to the card, so the card is narrower
            // than the column that sits on top of it.
            val constrainExternalConstraints = Modifier.padding(horizontal = paddingScreen)
            // Transparent card with a white border, drawn behind the trophies column
            CardView(
                modifier = constrainExternalConstraints.constrainAs(topCard, TopCardConstraints),
                backgroundColor = Color.Transparent,
                border = BorderStroke(1.dp, Color.White),
                elevation = 0.dp,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) { }
            // The column is pinned to the top at full width. The card's top starts 37dp lower, so
            // the card overlaps the column from that point down.
            Column(modifier = Modifier.constrainAs(bottomCard, WrapContentConstraints)) {
                RowTrophies(trophiesToDisplay)
                Text(
                    text = if (trophiesToDisplay.size > 1) {
                        // Uses the plural title when there is more than one trophy. For example,
                        // with 3 trophies the count 3 is passed as the format argument.
                        stringResource(
                            R.string.gaming_newTrophy_title_multiple,
                            trophiesToDisplay.size,
                        )
                    } else {
                        // Used when the list has 0 or 1 trophies. The count is still passed, so 0
                        // can appear in the text.
                        stringResource(
                            R.string.gaming_newTrophy_title_single,
                            trophiesToDisplay.size,
                        )
                    },
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    color = Color.White,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 40.dp, top = 60.dp, end = 40.dp, bottom = 0.dp)
                )
                Text(
                    text = stringResource(R.string.gaming_newTrophy_message),
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center,
                    color = Color.White,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 40.dp, top = 50.dp, end = 40.dp, bottom = 50.dp)
                )
            }
        }
        // The updater is rebuilt only when scope or channel changes. SideEffect runs it after each
        // successful composition, once every constrainAs call above has run.
        SideEffect(remember(scope, channel) { ConstraintSetUpdater(scope, start, end, channel) })
    }
}
