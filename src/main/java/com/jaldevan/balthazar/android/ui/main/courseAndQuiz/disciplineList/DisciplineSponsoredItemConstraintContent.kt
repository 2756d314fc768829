/*
 * Lays out one sponsored discipline entry inside a ConstraintLayout scope that the caller
 * supplies, with the category icon on top, a shadowed customer-logo card overlapping the icon's
 * lower edge, and a title column below the icon. The holder class bundles the scope, the shared
 * state objects and the channel, and the private composable invoke extension reads them while it
 * emits the children. After each successful composition, a SideEffect snapshots the scope's
 * constraints. The first snapshot seeds both the start and end states, and each later snapshot
 * goes out through the channel.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.node.Ref
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.RawConstraintSet

import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.ui.core.compose.components.DisciplineIconView
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImageLogo
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CategoryContentDisplayItem

import kotlinx.coroutines.channels.Channel

/**
 * Values captured by the ConstraintLayout content of a sponsored discipline item.
 */
class DisciplineSponsoredItemConstraintContent(
	val contentTracker: MutableState<Unit>,
	val compositionSource: Ref<CompositionSource>,
	val scope: ConstraintLayoutScope,
	val channel: Channel<RawConstraintSet>,
	val startState: MutableState<RawConstraintSet?>,
	val endState: MutableState<RawConstraintSet?>,
	val item: CategoryContentDisplayItem.DisciplineListItem,
	val titleContent: (@Composable () -> Unit)?
)

@Composable
private operator fun DisciplineSponsoredItemConstraintContent.invoke() {
	contentTracker.value = Unit
	/**
	 * Only the first classification sticks, so a source that is already set to a value other than
	 * Unknown is left unchanged.
	 */
	if (compositionSource.value == CompositionSource.Unknown) {
		compositionSource.value = CompositionSource.Content
	}
	/**
	 * The reset clears the refs and constraints left from the previous run before createRefs, so
	 * each run builds its references from scratch.
	 */
	scope.reset()
	val (categoryIcon, customerLogo, titleView) = scope.createRefs()
	val categoryWithIcon = CategoryWithIcon(
		category = item.category,
		icon = item.icon
	)
	val categoryIconModifier = with(scope) {
		Modifier
			.constrainAs(categoryIcon) {
				top.linkTo(parent.top)
				start.linkTo(parent.start)
				end.linkTo(parent.end)
			}
	}
	/**
	 * Only an icon whose media has scaleToFit true keeps its natural size. A null icon, null media
	 * or false flag fixes the icon at 45dp tall with 10dp of top padding inside that height.
	 */
	val finalCategoryIconModifier = if (item.icon?.media?.scaleToFit == true) {
		categoryIconModifier
	}
	else {
		categoryIconModifier.heightIn(
			min = 45.dp,
			max = 45.dp
		).padding(top = 10.dp)
	}
	DisciplineIconView(
		categoryWithIcon,
		null,
		modifier = finalCategoryIconModifier
	)

	val customerLogoModifier = with(scope) {
		Modifier
			.shadow(
				elevation = 3.dp,
				shape = RoundedCornerShape(5.dp)
			)
			.background(AppTheme.cardBackgroundColor)
			.constrainAs(customerLogo) {
				// The negative margin pulls the card 20dp up over the icon's bottom edge, so with
				// the fixed 45dp icon the card's top sits 25dp below the icon's top.
				top.linkTo(categoryIcon.bottom, margin = (-20).dp)
				start.linkTo(parent.start)
				end.linkTo(parent.end)
				height = Dimension.value(40.dp)
				width = Dimension.wrapContent
			}
	}
	Box(
		modifier = customerLogoModifier,
		contentAlignment = Alignment.TopStart
	) {
		MediaImageLogo(
			media = item.customerLogoMedia,
			imageHeight = 36,
			imageMaxWidth = 160,
			imageModifier = Modifier.padding(3.dp)
		)
	}
	val titleModifier = with(scope) {
		Modifier
			.constrainAs(titleView) {
				// The title also starts at the icon's bottom, as the logo card does, and it is
				// composed after the card, so it draws above the card.
				top.linkTo(categoryIcon.bottom)
				start.linkTo(parent.start)
				end.linkTo(parent.end)
				height = Dimension.wrapContent
				width = Dimension.matchParent
			}
	}
	Column(
		modifier = titleModifier,
		verticalArrangement = Arrangement.Top,
		horizontalAlignment = Alignment.Start
	) {
		// A title supplied by the caller replaces the default view built from the category.
		if (titleContent != null) {
			titleContent.invoke()
		}
		else {
			DisciplineTitleView(
				category = item.category
			)
		}
	}

	SideEffect {
		// Cloning the container keeps this snapshot separate from later resets of the same scope.
		val rawConstraintSet = RawConstraintSet(scope.containerObject.clone())
		// If either state is still null, both states receive the same snapshot and nothing is sent
		// on the channel.
		if (startState.value == null || endState.value == null) {
			startState.value = rawConstraintSet
			endState.value = startState.value
			return@SideEffect
		}
		// trySend does not suspend, and its result is ignored here.
		channel.trySend(rawConstraintSet)
	}
}
