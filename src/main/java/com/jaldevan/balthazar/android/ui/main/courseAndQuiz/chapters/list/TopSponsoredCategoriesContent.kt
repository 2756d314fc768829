/*
 * Draws one sponsored category inside a ConstraintLayout scope: an icon, a title or an empty
 * placeholder, an optional description and a review button, each placed by a constraint helper.
 * invoke writes the tracker state, records the scope's helper hash and resets the scope before
 * creating references. After all children are emitted it compares the hash again and reports a
 * change through onHelpersChanged.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.list

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayoutScope

import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.ui.core.compose.components.AlternateColorSmallButon
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CategoryContentViewModel
import com.jaldevan.jaldevan.R
import com.squareup.picasso.Transformation

private class TopSponsoredCategoriesContent(

    private val contentTracker: MutableState<Unit>,
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
    private val category: CategoryWithIcon,
    private val viewModel: CategoryContentViewModel

) {

    @Composable
    operator fun invoke() {
        // Writing the shared state marks a change that any reader of contentTracker observes on
        // each composition of this content.
        contentTracker.value = Unit
        // Captured before reset so that the comparison at the end shows whether this pass altered
        // the helpers.
        val helpersHashCode = scope.helpersHashCode
        // Clears references and helpers left from the previous pass so createRefs starts fresh.
        scope.reset()
        with(scope) {
            // All four references are always created, even when no description is drawn and
            // descriptionRef stays unused.
            val (iconRef, titleRef, descriptionRef, buttonRef) = scope.createRefs()
            // Empty array, so the icon loads with no Picasso transformations.
            val transformation = arrayOf<Transformation>()
            MediaImage(
                imageUrl = category.icon,
                modifier = Modifier.constrainAs(iconRef, iconConstraint(titleRef)),
                transformations = transformation,
                readyListener = null
            )
            val titleText = category.category?.title
            // Blank titles take the spacer path; for example "  " gives a placeholder, not empty
            // text.
            if (titleText != null && titleText.isNotBlank()) {
                Text(
                    text = category.category?.title.orEmpty(),
                    modifier = Modifier.constrainAs(titleRef, titleConstraint(iconRef, buttonRef)),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold
                )
            } else {
                // Keeps the title slot in the layout when there is no title to show
                Spacer(modifier = Modifier.constrainAs(titleRef, spacerConstraint(iconRef, buttonRef)));
            }
            val description = category.category?.description
            // Without a description nothing is placed against descriptionRef.
            if (description != null) {
                Text(
                    text = description,
                    modifier = Modifier
                        .constrainAs(descriptionRef, descriptionConstraint(titleRef, buttonRef))
                        .padding(
                            start = 0.0.dp,
                            top = 0.0.dp,
                            end = 0.0.dp,
                            bottom = 6.0.dp
                        ),
                    fontSize = 14.sp,
                )
            }
            // The label comes from a string resource, and the click action is built from this
            // category and the view model.
            AlternateColorSmallButon(
                modifier = Modifier.constrainAs(buttonRef, reviewButtonConstraint),
                label = stringResource(id = R.string.forYou_assessments_reviewButton),
                action = reviewButtonAction(category, viewModel),
            )
        }
        // SideEffect runs onHelpersChanged only after the composition is applied, and only when
        // the helper hash differs from the value captured at the start.
        if (scope.helpersHashCode != helpersHashCode) {
            SideEffect(effect = onHelpersChanged)
        }
    }
}
