/*
 * Composes the inside of a ConstraintLayout for a sponsor info card: a column with the sponsor's
 * title and a more-info prompt, placed after an image view that shows the sponsor media. Each call
 * writes contentTracker and, if still unknown, marks the composition source as content. It then
 * resets the scope, recreates both references and composes the two children. After the composition
 * is applied, a side effect turns the scope's container into a RawConstraintSet. The first set
 * seeds start and end, and later sets go through the channel. Both the column's size change and
 * the media callback write layoutSize.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details

import android.widget.ImageView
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.node.Ref
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet

import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoContent
import com.jaldevan.balthazar.android.content.model.MediaWithFile

import kotlinx.coroutines.channels.Channel

/**
 * The start and end fields receive constraint sets, and channel receives every set built once they
 * are filled.
 */
private class CardSponsorInfoSectionContentConstraintLayoutContent(
        private val contentTracker: MutableState<Unit>,
        private val compositionSource: Ref<CompositionSource>,
        private val scope: ConstraintLayoutScope,
        private val channel: Channel<Any>,
        private val start: MutableState<Any?>,
        private val end: MutableState<Any?>,
        private val sponsorColor: Color,
        private val content: SponsorInfoContent,
        private val contentMedia: MediaWithFile
) {
    @Suppress("NAME_SHADOWING")
    @Composable
    operator fun invoke() {
        // The tracker is written at the start of every composition of this content, before any
        // reference is created.
        contentTracker.value = Unit
        // Only Unknown is replaced, so a source already set elsewhere stays as it is.
        if (compositionSource.value == CompositionSource.Unknown) {
            compositionSource.value = CompositionSource.Content
        }
        // The scope is reset before createRefs, so the references and their constraints are
        // rebuilt on each composition.
        scope.reset()
        val (mediaRef, contentRef) = scope.createRefs()
        // Holds a height in pixels, starting at 0, and survives recomposition through remember.
        val layoutSize = remember { mutableStateOf(0) }
        Column(
            modifier = with(scope) {
                // Padding comes after heightIn, so the 105dp minimum already includes the 8dp top
                // and bottom padding.
                Modifier
                        .fillMaxWidth()
                        .heightIn(min = 105.dp)
                        .padding(
                                top = 8.dp,
                                bottom = 8.dp,
                                start = 14.dp,
                                end = 14.dp
                        )
                        .constrainAs(contentRef) {
                            // The this. qualifier points to the constrain scope's anchors rather
                            // than the class's start and end fields. The column spans from the
                            // media's end to the parent's end.
                            this.start.linkTo(mediaRef.end)
                            this.end.linkTo(parent.end)
                        }
            }.onSizeChanged { layoutSize.value = it.height },
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            // The inner column pushes the title to its bottom edge.
            Column(
                verticalArrangement = Arrangement.Bottom,
            ) {
                // A null title becomes empty text.
                Text(
                        modifier = Modifier.padding(
                                end = 16.dp,
                                top = 12.dp
                        ),
                        text = content.title.orEmpty(),
                        fontSize = 14.sp,
                        maxLines = 2,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Start,
                        overflow = TextOverflow.Ellipsis
                )
            }
            TextMoreInfo(color = sponsorColor, modifier = Modifier.padding(bottom = 10.dp, top = 14.dp))
        }

        // The media box is linked only at its start, so nothing in these constraints limits its
        // width.
        Box(
                modifier = with(scope) {
                    Modifier.constrainAs(mediaRef) {
                        this.start.linkTo(parent.start)
                    }
                },
                contentAlignment = Alignment.TopStart
        ) {
            //Media view
            AndroidView(
                    factory = { context ->
                        ImageView(context).apply {
                            layoutParams = android.view.ViewGroup.LayoutParams(
                                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                            // CENTER_CROP fills the view's bounds and crops whatever part of the
                            // image overflows them.
                            scaleType = ImageView.ScaleType.CENTER_CROP
                        }
                    },
                    modifier = Modifier,
                    update = { imageView ->
                        writeMediaOnImageView(imageView, contentMedia) { height ->
                            layoutSize.value = height
                        }
                    }
            )
        }
        // Hands the constraints built during this composition over to the layout
        val onContentComposed: () -> Unit = remember(scope, channel) {
            {
                // The set is built from the scope's container after every constrainAs call above
                // has run.
                val newSet = RawConstraintSet(scope.containerObject.clone())
                // On the first composition start and end are null, so the snapshot is stored directly
                // instead of being sent; later compositions send it through the channel.
                if (start.value == null || end.value == null) {
                    // For example, on the first composition start is null, so both fields take
                    // this set. On the next composition start is non-null, so the new set is sent
                    // instead.
                    start.value = newSet
                    // end refers to the same set object as start.
                    end.value = start.value
                } else {
                    // trySend never suspends, so a full or closed channel drops this snapshot rather
                    // than blocking composition.
                    channel.trySend(newSet)
                }
            }
        }
        // SideEffect runs once the composition is applied, so the lambda reads the constraints
        // from this pass.
        SideEffect(onContentComposed)
    }
}
