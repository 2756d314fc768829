/*
 * Builds one sponsored category row inside a constraint layout: an icon, a title, an optional
 * description and a review button, each tied to a reference placed relative to the others. Each
 * invocation first writes the content tracker shared with the measure policy and records where the
 * composition came from, then creates references from a reset scope. The button passes the
 * category to the view model, and a side effect keyed on the scope and channel publishes the
 * constraints along with the start and end states.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.list

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.Ref
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.ConstraintSet
import androidx.constraintlayout.compose.Dimension

import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.ui.core.compose.components.AlternateColorSmallButon
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CategoryContentViewModel
import com.jaldevan.jaldevan.R

import kotlinx.coroutines.channels.Channel

/**
 * The start and end states and the channel are only handed to the side effect; the category
 * supplies the icon, the texts and the click payload.
 */
class TopSponsoredCategoriesConstraintContent(
    private val contentTracker: MutableState<Unit>,
    private val compositionSource: Ref<CompositionSource>,
    private val scope: ConstraintLayoutScope,
    private val channel: Channel<ConstraintSet>,
    private val start: MutableState<ConstraintSet?>,
    private val end: MutableState<ConstraintSet?>,
    private val category: CategoryWithIcon,
    private val viewModel: CategoryContentViewModel
) {
    @Composable
    operator fun invoke() {
        // The measure policy reads this same state, so this write links each content composition
        // to a later measure pass.
        contentTracker.value = Unit
        // Only an unknown source is replaced; a source that is already set is kept.
        if (compositionSource.value == CompositionSource.Unknown) {
            compositionSource.value = CompositionSource.Content
        }
        // Resetting before createRefs means reference creation starts from a cleared scope on each
        // invocation and does not add to the previous one.
        scope.reset()
        with(scope) {
            val (iconRef, titleRef, categoryLinesRef, exerciseButtonRef) = createRefs()

            // The icon is fixed at 24 by 24 dp, with its top and bottom linked to the title's, so
            // it follows the title row even when the title is a spacer.
            MediaImage(
                modifier = Modifier.constrainAs(
                    ref = iconRef,
                    constrainBlock = {
                        start.linkTo(parent.start)
                        top.linkTo(titleRef.top)
                        bottom.linkTo(titleRef.bottom)
                        width = Dimension.value(24.dp)
                        height = Dimension.value(24.dp)
                    }
                ),
                url = category.icon,
            )

            // A null category, a null title or a blank title all give true here. For example, a
            // title of three spaces makes isNullOrBlank true, so a spacer takes titleRef and the
            // links from the icon, the description and the button still resolve.
            if (category.category?.title?.isNullOrBlank() != false) {
                Spacer(modifier = Modifier.constrainAs(
                    ref = titleRef,
                    constrainBlock = {
                        start.linkTo(iconRef.end, margin = 12.dp)
                        end.linkTo(exerciseButtonRef.start, margin = 14.dp)
                        top.linkTo(parent.top)
                        width = Dimension.fillToConstraints
                        height = Dimension.fillToConstraints
                    }
                ))
            } else {
                Text(
                    text = category.category?.title ?: "",
                    modifier = Modifier.constrainAs(
                        ref = titleRef,
                        constrainBlock = {
                            start.linkTo(iconRef.end, margin = 12.dp)
                            end.linkTo(exerciseButtonRef.start, margin = 14.dp)
                            top.linkTo(parent.top)
                            width = Dimension.fillToConstraints
                            height = Dimension.wrapContent
                        }
                    ),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold
                )
            }

            // Only a null description is skipped. An empty string still produces a text under the
            // title, stretched from the title's start to the button, with 6 dp of padding below.
            when (category.category?.description == null) {
                true -> {}
                else -> {
                    Text(
                        text = category.category?.description ?: "",
                        modifier = Modifier.constrainAs(
                            ref = categoryLinesRef,
                            constrainBlock = {
                                start.linkTo(titleRef.start)
                                end.linkTo(exerciseButtonRef.start, margin = 14.dp)
                                top.linkTo(titleRef.bottom)
                                bottom.linkTo(parent.bottom)
                                width = Dimension.fillToConstraints
                                height = Dimension.wrapContent
                            }
                        ).padding(bottom = 6.dp),
                        fontSize = 14.sp,
                    )
                }
            }

            // The button wraps to its own size and is pinned to the parent's end, so it sets the
            // edge that the title and description stop 14 dp before.
            AlternateColorSmallButon(
                modifier = Modifier.constrainAs(
                    ref = exerciseButtonRef,
                    constrainBlock = {
                        end.linkTo(parent.end)
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                        width = Dimension.wrapContent
                        height = Dimension.wrapContent
                    }
                ),
                label = stringResource(R.string.forYou_assessments_reviewButton),
                onClick = {
                    viewModel.onTopSponsoredCategoryItemSelected(category)
                },
            )
        }
        // Publishes the constraints built by this composition once it has been applied
        SideEffect(remember(scope, channel) { ConstraintLayoutSideEffect(scope, start, end, channel) })
    }
}
