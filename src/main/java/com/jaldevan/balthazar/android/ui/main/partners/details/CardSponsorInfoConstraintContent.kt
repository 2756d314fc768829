/*
 * Lays out a sponsor card inside a ConstraintLayout scope. A text column holding the sponsor title
 * and a more-info element is centered over a box that holds an Android media view. The column
 * writes its measured height into remembered state, and that state is passed to the media view's
 * update callback. The scope is reset before constraints are declared again, and if its helper
 * hash changed by the end, onHelpersChanged runs from a SideEffect.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.compose.ConstraintLayoutScope

import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoContent
import com.jaldevan.balthazar.android.content.model.MediaWithFile

/**
 * contentTracker is written on every invocation, so any reader of that state is notified each time
 * this content recomposes.
 */
class CardSponsorInfoConstraintContent(
    private val contentTracker: MutableState<Unit>,
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
    private val sponsorColor: Color,
    private val content: SponsorInfoContent,
    private val contentMedia: MediaWithFile?,
){

    @Composable
    operator fun invoke() {
        // Signal a content change, then clear the scope before constraints are declared again
        contentTracker.value = Unit
        // The hash is read before reset so the check at the end shows whether this pass declared
        // helpers that differ from the previous pass.
        val helpersHashCode = scope.helpersHashCode
        scope.reset()
        with(scope) {
            val (boxRef, contentRef) = createRefs()
            // Starts at 0 until the column is first measured, and is remembered so the value
            // survives recomposition.
            val height = remember { mutableStateOf(0)}

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 105.dp)
                    .padding(horizontal = 14.dp, vertical = 8.dp)
                    .constrainAs(contentRef) {
                        // The box spans the whole parent, so centering on it places the text in
                        // the middle of the media.
                        centerTo(boxRef)
                    }
                    .onSizeChanged {
                        // The value is in pixels, not dp.
                        height.value = it.height
                    },
                verticalArrangement = Arrangement.Center) {
                Column(verticalArrangement = Arrangement.Bottom) {
                    // softWrap false means lines break only at explicit newlines, so the second
                    // allowed line appears only when the title contains one, and longer lines end
                    // in an ellipsis.
                    Text(
                        text = content.title?: "",
                        modifier = Modifier.padding(top = 12.dp, end = 16.dp),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Start,
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        maxLines = 2
                    )
                }

                TextMoreInfo(modifier = Modifier.padding(top = 14.dp, bottom = 10.dp),
                    color = sponsorColor
                )
            }

            Box(modifier = Modifier
                .constrainAs(boxRef) {
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                }) {
                AndroidView(factory = mediaViewFactory,
                    modifier = Modifier,
                    update = mediaViewUpdate(contentMedia, height))
            }

            if (helpersHashCode != scope.helpersHashCode) {
                // SideEffect runs the callback after the composition is applied rather than during
                // composition.
                SideEffect {
                    onHelpersChanged()
                }
            }
        }
    }

}
