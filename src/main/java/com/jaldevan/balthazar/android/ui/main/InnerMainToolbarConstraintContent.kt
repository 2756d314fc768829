/*
 * Builds the toolbar's contents inside a ConstraintLayout scope, one composition pass at a time,
 * and hands the resulting constraints to the layout that animates them. Each call to invoke marks
 * the content as recomposed and resets the scope. It then emits the title, an avatar, the streak
 * pill, the feed bell and an optional menu button, each bound to a reference with constrainAs.
 * Finally a SideEffect reads the ConstraintSet built during that pass. It stores the set in start
 * and end on the first pass, or sends it through channel on later passes. The caller owns every
 * MutableState, the Ref and the channel, and this class only writes to them.
 */
package com.jaldevan.balthazar.android.ui.main

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.node.Ref
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.ConstraintSet
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.ui.core.compose.components.AvatarView
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.nonScaledSp
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import kotlinx.coroutines.channels.Channel

/**
 * Implements a composable function type, so an instance can be passed directly as the content
 * lambda of the constraint layout. All state it writes is supplied and shared by the caller.
 */
private class InnerMainToolbarConstraintContent(private val contentTracker: MutableState<Unit>,
                                                private val compositionSource: Ref<CompositionSource>,
                                                private val scope: ConstraintLayoutScope,
                                                private val channel: Channel<ConstraintSet>,
                                                private val start: MutableState<ConstraintSet?>,
                                                private val end: MutableState<ConstraintSet?>,
                                                private val title: String?,
                                                private val uiState: MainToolbarViewModel.UIState,
                                                private val currentTabType: ContentType,
                                                private val viewModel: MainToolbarViewModel): @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Notify the layout that its content was recomposed
        contentTracker.value = Unit
        // The source is switched to Content only while it is still Unknown, so a source set
        // elsewhere is never overwritten here.
        if (compositionSource.value == CompositionSource.Unknown) {
            compositionSource.value = CompositionSource.Content
        }
        // Clearing the scope first means createRefs hands out fresh references and the set read in
        // the SideEffect holds only this pass's constraints. Without it, constraints from earlier
        // passes would accumulate.
        scope.reset()
        with(scope) {
            // All four references are created on every pass, even when their composable is not
            // emitted. For example, the title still links to streakRef when streakValue is null.
            val (avatarRef, helloTitleRef, streakRef, notifRef) = createRefs()
            // A null or blank title shows the greeting, but never for a parent. For example, title
            // = "  " with isParent false gives true, and displayedTitle becomes the hello string
            // formatted with userName.
            val isHelloScreen = (title == null || title.isBlank()) && !uiState.isParent
            val isHomeOrForYouTab = (currentTabType == ContentType.HOME || currentTabType == ContentType.FOR_YOU) && !uiState.isParent
            // When the title is null and the user is a parent, displayedTitle stays null, and the
            // Text below shows an empty string through the ?: fallback.
            val displayedTitle = if (isHelloScreen) stringResource(id = com.jaldevan.jaldevan.R.string.family_hello_memberName_text,
                uiState.userName) else title
            // On the home or for-you tab without the family switch, this gives 45.dp +
            // paddingScreen. On every other tab it is 0.dp, and for a parent isHomeOrForYouTab is
            // false, so the value is also 0.dp.
            val helloTopPadding = if (isHomeOrForYouTab) ((if (uiState.displayFamilySwitch) 50 else 45).dp + paddingScreen) else 0.dp
            // The title is emitted only when the family switch is hidden. Otherwise helloTitleRef
            // gets no composable in this pass.
            if (!uiState.displayFamilySwitch) {
                Text(
                    modifier = Modifier
                        .padding(horizontal = 12.dp)
                        .then(if (uiState.isDebugModeEnabled) Modifier.clickable {
                            viewModel.onToolBarCLicked(isDebugModeEnabled = true)
                        } else Modifier)
                        .constrainAs(helloTitleRef) {
                            // On these tabs the title is placed only vertically, with
                            // helloTopPadding as its top margin and 0.5 as its vertical chain
                            // weight. This branch sets no horizontal constraint.
                            if (isHomeOrForYouTab) {
                                this.linkTo(
                                    parent.top,
                                    parent.bottom,
                                    helloTopPadding,
                                    0.dp
                                )
                                verticalChainWeight = 0.5f
                            } else {
                                // On other tabs the title is centred between the parent's start
                                // and the start of the streak pill. It is also centred vertically
                                // in the parent.
                                this.linkTo(
                                    parent.start,
                                    streakRef.start,
                                    0.dp,
                                    0.dp
                                )
                                this.linkTo(
                                    parent.top,
                                    parent.bottom,
                                    0.dp,
                                    0.dp
                                )
                                horizontalChainWeight = 0.5f
                            }
                        },
                    color = Color.White,
                    fontSize = if (isHelloScreen) 20.sp else 18.sp,
                    fontWeight = FontWeight.ExtraBold,
                    textAlign = if (isHomeOrForYouTab) TextAlign.Start else TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    text = displayedTitle?.uppercase() ?: ""
                )
            }

            // The personal avatar, which opens the profile, is used only when the user is neither
            // a parent nor shown the family switch. Every other case falls to the family avatar,
            // which opens the profile list.
            if (!uiState.isParent && !uiState.displayFamilySwitch) {
                Box(
                    contentAlignment = Alignment.CenterStart,
                    modifier = Modifier
                        .constrainAs(avatarRef) {
                            // The avatar sits 16dp from the start edge and is centred vertically,
                            // so it lines up with the vertically centred title.
                            this.start.linkTo(parent.start, 16.dp)
                            this.linkTo(
                                parent.top,
                                parent.bottom,
                                0.dp,
                                0.dp
                            )
                        }) {
                    AvatarView(
                        modifier = Modifier.size(32.dp),
                        avatarId = uiState.avatarId,
                        hasNomadPlus = uiState.hasNomadPlus,
                        borderWidth = 15.dp,
                        onClick = {
                            viewModel.onToolBarCLicked(goToMyProfile = true)
                        })
                }
            } else {
                FamilyAvatarView(Modifier
                    .constrainAs(avatarRef) {
                        // Unlike the personal avatar, the family avatar is pinned 16dp from both
                        // the top and the start instead of being centred.
                        this.start.linkTo(parent.start, 16.dp)
                        this.top.linkTo(parent.top, 16.dp)
                    },
                    uiState.avatarId,
                    uiState.userName,
                    false,
                    { viewModel.onToolBarCLicked(goToProfileList = true) })
            }

            // The streak pill exists only while streakValue is non-null. Its end sits 8dp before
            // the start of notifRef, so it stays just left of whatever occupies that slot.
            uiState.streakValue?.let {
                Row(
                    modifier = Modifier
                        .background(Color.White, RoundedCornerShape(10.dp))
                        .height(32.dp)
                        .constrainAs(streakRef) {
                            this.top.linkTo(parent.top, 16.dp)
                            this.end.linkTo(notifRef.start, 8.dp)
                            horizontalChainWeight = 0.5f
                        }
                        .clickable { viewModel.onToolBarCLicked(goToStreak = true) },
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                ) {
                    // This spacer and the text's end padding give the pill 12dp of inner spacing
                    // on each side around the icon and number.
                    Spacer(Modifier.size(12.dp))
                    Image(
                        painter = painterResource(id = com.jaldevan.balthazar.android.R.drawable.ic_foryou_gaming_streak),
                        contentDescription = null,
                        modifier = Modifier.width(14.dp)
                    )
                    // The number uses a non-scaled sp size, so it keeps the same size inside the
                    // fixed 32dp-high pill whatever the user's font scale.
                    Text(
                        modifier = Modifier
                            .padding(start = 5.dp, end = 12.dp),
                        text = it.toString(),
                        color = AppTheme.getThemedComponentColor(),
                        fontSize = 18.nonScaledSp,
                        fontWeight = FontWeight.ExtraBold
                    )
                }
            }

            // The bell is emitted only while feedCount is non-null. It is pinned 16dp from the top
            // and end, which places it at the top-right corner.
            uiState.feedCount?.let {
                Box(
                    contentAlignment = Alignment.TopStart,
                    modifier = Modifier
                        .padding(start = 8.dp)
                        .background(Color.White, RoundedCornerShape(10.dp))
                        .width(32.dp)
                        .height(32.dp)
                        .constrainAs(notifRef) {
                            this.top.linkTo(parent.top, 16.dp)
                            this.end.linkTo(parent.end, 16.dp)
                            horizontalChainWeight = 0.5f
                        }
                        .clickable { viewModel.onToolBarCLicked(goToFeed = true) }) {

                    // Both the initial and target values are 0, so the keyframes alone decide the
                    // motion.
                    val infiniteTransition = rememberInfiniteTransition(label = "bellAnimationTransition")
                    val angle by infiniteTransition.animateFloat(
                        initialValue = 0f,
                        targetValue = 0f,
                        animationSpec = infiniteRepeatable(
                        animation = keyframes {
                            // Each 4000 ms cycle swings the bell for its first 1000 ms and holds
                            // it at 0 degrees for the remaining 3000 ms.
                            durationMillis = 4000
                            // The angle moves 0 → -50 → 50 → -50 → 50 → 0 degrees, with a step
                            // every 200 ms. The first and last steps use FastOutSlowInEasing and
                            // the swings in between are linear.
                            0f at 0 with FastOutSlowInEasing
                            -50f at 200 with LinearEasing
                            50f at 400 with LinearEasing
                            -50f at 600 with LinearEasing
                            50f at 800 with LinearEasing
                            0f at 1000 with FastOutSlowInEasing },
                    ), label = "bellRotation")
                    // The bell only swings while there are unread items
                    val bellRotation = if (it > 0) angle else 0F

                    // The animation keeps running even when there are no unread items.
                    // bellRotation is what pins the drawn angle to 0 in that case.
                    Image(
                        painter = painterResource(id = com.jaldevan.balthazar.android.R.drawable.ic_notificationcenter),
                        contentDescription = stringResource(id = com.jaldevan.jaldevan.R.string.feed_title),
                        modifier = Modifier
                            .align(Alignment.Center)
                            .width(19.dp)
                            .graphicsLayer{
                                rotationZ = bellRotation

                                // A centred origin makes the bell rock around its middle rather
                                // than around a corner.
                                transformOrigin = TransformOrigin.Center
                            }
                    )

                    // NotificationBadge
                    if (it > 0) {
                        // The badge is a 12dp circle near the top centre, shifted 12dp to the
                        // right, with the count drawn inside. For example, feedCount = 3 shows
                        // "3", while 0 or less shows no badge.
                        Box(
                            contentAlignment = Alignment.Center,
                            modifier = Modifier
                                .padding(start = 12.dp, top = 2.dp)
                                .size(12.dp)
                                .align(Alignment.TopCenter)
                                .background(Color(0xFFFC476E), shape = CircleShape)) {
                            Text(modifier = Modifier,
                                color = Color.White,
                                fontSize = 7.nonScaledSp,
                                fontWeight = FontWeight.Bold,
                                textAlign = TextAlign.Center,
                                text = it.toString())
                        }
                    }
                }
            }

            // On these two flavours a menu button is added. It is bound to the same notifRef as
            // the bell, with identical top-right constraints.
            if (FlavorUtils.isAppPuissanceAlpha() || FlavorUtils.isAppConcoursAvenir()) {
                Box(
                    contentAlignment = Alignment.TopStart,
                    modifier = Modifier
                        .padding(start = 8.dp)
                        .width(32.dp)
                        .height(32.dp)
                        .constrainAs(notifRef) {
                            this.top.linkTo(parent.top, 16.dp)
                            this.end.linkTo(parent.end, 16.dp)
                            horizontalChainWeight = 0.5f
                        }
                        .clickable { viewModel.onToolBarCLicked(goToMoreMenu = true) }) {
                    Image(
                        painter = painterResource(id = com.jaldevan.balthazar.android.R.drawable.menu_secondarymenu),
                        contentDescription = null,
                        modifier = Modifier
                            .align(Alignment.Center)
                            .width(19.dp))
                }
            }

            // SideEffect runs only after the composition is applied. That is why the set read here
            // includes every constrainAs call made in this pass.
            SideEffect {
                // Hands the constraints composed in this pass over to the animated layout
                val composedSet = scope.constraintSet()
                // On the first pass, or whenever either slot is still null, both slots get the
                // same set, so start and end match and there is nothing to animate.
                if (start.value == null || end.value == null) {
                    start.value = composedSet
                    end.value = composedSet
                } else {
                    // Later sets go through trySend, which does not suspend. Its result is not
                    // checked, so a set the channel does not accept is not delivered.
                    channel.trySend(composedSet)
                }
            }
        }
    }
}
