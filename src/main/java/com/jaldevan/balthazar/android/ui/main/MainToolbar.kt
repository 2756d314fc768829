/*
 * Draws the main screen's top bar from a MainToolbarViewModel's UI state: a greeting or given
 * title, an avatar or family-switch pill on the left, and optional streak, feed and secondary-menu
 * buttons on the right. MainToolbar hooks up state observation and reloading, then passes the
 * current state and the caller's parameters to InnerMainToolbar, which places every piece with
 * ConstraintLayout. Each tap goes to a matching view model method. Apart from the bell animation,
 * what is drawn comes only from uiState and the parameters. FamilyAvatarView is the
 * name-and-avatar pill used for parents or when the family switch is shown.
 */
package com.jaldevan.balthazar.android.ui.main

import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.compose.LifecycleEventEffect
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.ui.core.compose.components.AvatarView
import com.jaldevan.balthazar.android.ui.core.compose.components.ShadowBottom
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.nonScaledSp
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.jaldevan.R as AppR
import com.jaldevan.balthazar.android.R

/**
 * Entry point for the toolbar; the default view model comes from MainViewModelsFactory built on
 * the current Context, and toolbarGradientAlpha is passed down to both the inner content and the
 * bottom shadow.
 */
@Composable
fun MainToolbar(
    viewModel: MainToolbarViewModel = viewModel(factory = MainViewModelsFactory(LocalContext.current)),
    title: String? = null,
    currentTabType: ContentType?,
    toolbarGradientAlpha: Float = 0f,
) {
    // Registers the view model's shared state handling before anything else reads it.
    observeCommonStates(viewModel)

    // Runs on every ON_RESUME, not only the first one, so returning to the screen reloads the
    // toolbar data.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        viewModel.loadData()
    }

    // The remembered object keeps the same state holder across recompositions, and reading it
    // through the delegate recomposes this toolbar whenever the view model publishes a new
    // UIState.
    val uiState by remember { viewModel.uiState }

    // statusBarsPadding keeps the content below the system status bar, and the 1dp shadow is drawn
    // on top, pinned to the bottom edge of the same box.
    Box(
        modifier = Modifier
            .padding(vertical = 3.dp)
            .fillMaxWidth()
            .statusBarsPadding(),
        contentAlignment = Alignment.TopStart
    ) {
        // Main toolbar content
        InnerMainToolbar(
            viewModel,
            uiState,
            title,
            currentTabType,
            toolbarGradientAlpha
        )

        // Bottom gradient shadow
        ShadowBottom(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .align(Alignment.BottomCenter),
            toolbarBackgroundAlpha = toolbarGradientAlpha,
        )
    }
}

/**
 * Lays out title, avatar, streak, feed and menu against the parent and each other; every optional
 * piece is skipped when its state value is null or its condition is false.
 */
@Composable
private fun InnerMainToolbar(
    toolbarModel: MainToolbarViewModel,
    uiState: MainToolbarViewModel.UIState,
    title: String?,
    type: ContentType?,
    toolbarGradientAlpha: Float,
) {
    // The 60dp minimum height gives the vertically centered children a stable band even when the
    // title is a single short line.
    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 60.dp)
    ) {
        // streakRef and feedRef are also used by other items' constraints, so the title's end and
        // the streak's end depend on where those items sit.
        val (avatarImageRef, titleRef, streakRef, feedRef) = createRefs()

        // The greeting replaces the title only for non-parent users when no usable title was
        // passed; a title of "  " counts as missing.
        val displayUserTitle = title.isNullOrBlank() && !uiState.isParent

        // On the home and "for you" tabs the title sits next to the avatar instead of being centered
        val titleAlignedStart = (type == ContentType.HOME || type == ContentType.FOR_YOU) && !uiState.isParent

        // finalTitle can still be null when a parent has no title; the Text below turns that into
        // an empty string.
        val finalTitle = if (displayUserTitle) {
            stringResource(id = AppR.string.family_hello_memberName_text, uiState.userName)
        } else title

        // Used as the title's start margin so a start-aligned title clears the avatar; for
        // example, with the family switch off it is 45dp plus paddingScreen, and in centered mode
        // it is 0dp.
        val paddingTop = when {
            titleAlignedStart -> {
                val rowHeight = if (uiState.displayFamilySwitch) 50.dp else 45.dp
                rowHeight + paddingScreen
            }
            else -> 0.dp
        }

        // The title is left out completely while the family switch is shown, so the pill has the
        // row to itself.
        if (!uiState.displayFamilySwitch) {
            Text(
                text = (finalTitle ?: "").uppercase(),
                modifier = Modifier
                    .padding(horizontal = 12.dp)
                    .then(
                        if (uiState.isDebugModeEnabled) {
                            // The debug action is wired only when debug mode is enabled; otherwise
                            // the title cannot be tapped.
                            Modifier.clickable(onClick = { toolbarModel.onDebugModeClicked() })
                        } else Modifier
                    )
                    .constrainAs(titleRef) {
                        // Linking both top and bottom to the parent centers the text vertically in
                        // the toolbar.
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                        // Start-aligned titles run from just past the avatar up to the streak
                        // pill; otherwise the title spans the full width and is centered.
                        if (titleAlignedStart) {
                            start.linkTo(parent.start, margin = paddingTop)
                            end.linkTo(streakRef.start)
                        } else {
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                        }
                        // fillToConstraints makes the text as wide as the space between its start
                        // and end links, which is what lets it wrap to two lines and then
                        // ellipsize.
                        width = Dimension.fillToConstraints
                    },
                color = Color.White,
                fontSize = if (displayUserTitle) 20.sp else 18.sp,
                fontWeight = FontWeight.ExtraBold,
                textAlign = if (titleAlignedStart) TextAlign.Start else TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
        }

        // Parents and users with the family switch get the pill, which is never marked premium;
        // everyone else gets a plain 32dp avatar whose premium badge follows hasNomadPlus.
        if (uiState.isParent || uiState.displayFamilySwitch) {
            FamilyAvatarView(
                modifier = Modifier.constrainAs(avatarImageRef) {
                    centerVerticallyTo(parent)
                    // Both avatar variants use the same start margin as the screen padding, so
                    // switching between them keeps the left edge in place.
                    start.linkTo(parent.start, margin = paddingScreen)
                },
                avatarMediaId = uiState.avatarId,
                userName = uiState.userName,
                isPremium = false,
                onClicked = toolbarModel::onFamilySwitchClicked
            )
        } else {
            Box(
                modifier = Modifier
                    .constrainAs(avatarImageRef) {
                        centerVerticallyTo(parent)
                        start.linkTo(parent.start, margin = paddingScreen)
                    },
                contentAlignment = Alignment.CenterStart,
            ) {
                AvatarView(
                    modifier = Modifier.size(32.dp),
                    avatarMediaId = uiState.avatarId,
                    isPremium = uiState.hasNomadPlus,
                    premiumIconHeight = 15.dp,
                    onClicked = toolbarModel::onAvatarClicked
                )
            }
        }

        // The streak pill appears only when a streak value exists and sits directly left of the
        // feed button slot.
        uiState.streakValue?.let { streak ->
            Row(
                modifier = Modifier
                    .background(
                        Color.White,
                        RoundedCornerShape(10.dp)
                    )
                    .height(32.dp)
                    .constrainAs(streakRef) {
                        // Ending at feedRef.start keeps the pill next to whichever item holds the
                        // feed slot at the right edge.
                        centerVerticallyTo(parent)
                        end.linkTo(feedRef.start)
                    }
                    .clickable { toolbarModel.onGamingStreakClicked() },
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The leading 12dp spacer and the text's 12dp end padding give the pill equal
                // inner margins around the icon and number.
                Spacer(modifier = Modifier.size(12.dp))
                Image(
                    painter = painterResource(R.drawable.ic_foryou_gaming_streak),
                    contentDescription = null,
                    modifier = Modifier.width(14.dp)
                )
                Text(
                    text = streak.toString(),
                    modifier = Modifier
                        .padding(start = 5.dp, end = 12.dp),
                    color = AppTheme.themedComponentColor,
                    fontSize = 18.nonScaledSp,
                    fontWeight = FontWeight.ExtraBold,
                )
            }
        }

        // The feed button appears whenever feedCount is non-null, including zero; only the swing
        // and the badge depend on the count being positive.
        uiState.feedCount?.let { feedCount ->
            Box(
                modifier = Modifier
                    .padding(start = 8.dp)
                    .background(Color.White, RoundedCornerShape(10.dp))
                    .width(32.dp)
                    .height(32.dp)
                    .constrainAs(feedRef) {
                        // Padding is applied before the background, so the 8dp to the left stays
                        // transparent and separates the white square from the streak pill.
                        centerVerticallyTo(parent)
                        end.linkTo(parent.end, margin = paddingScreen)
                    }
                    .clickable(onClick = { toolbarModel.onFeedClicked() }),
                contentAlignment = Alignment.TopStart
            ) {
                // The transition keeps running even when the count is zero; its value is simply
                // not applied in that case.
                val bellTransition = rememberInfiniteTransition(label = "bellAnimationTransition")
                // Start and target are both 0 degrees, so each cycle begins and ends at rest and
                // the loop repeats without a jump.
                val bellRotationDegrees by bellTransition.animateFloat(
                    initialValue = 0f,
                    targetValue = 0f,
                    animationSpec = infiniteRepeatable(
                        animation = keyframes {
                            // In each 3000ms cycle the bell swings only during the first 800ms,
                            // through -10, 10, -5 and 4 degrees, then rests at 0 for the remaining
                            // 2200ms.
                            durationMillis = 3000
                            -10f at 170 using FastOutLinearInEasing
                            10f at 320 using FastOutSlowInEasing
                            -5f at 465 using FastOutLinearInEasing
                            4f at 635 using FastOutSlowInEasing
                            0f at 800 using FastOutLinearInEasing
                        }
                    ),
                    label = "bellRotation"
                )

                // Rotate the bell only when feedCount > 0
                val rotationDegrees = if (feedCount > 0) bellRotationDegrees else 0f

                // The pivot set in graphicsLayer sits at horizontal center and 15% down from the
                // top, so the icon swings from near its top like a hanging bell.
                Image(
                    painter = painterResource(R.drawable.ic_notificationcenter),
                    contentDescription = stringResource(AppR.string.feed_title),
                    modifier = Modifier
                        .align(Alignment.Center)
                        .width(19.dp)
                        .graphicsLayer {
                            transformOrigin = TransformOrigin(0.5f, 0.15f)
                            rotationZ = rotationDegrees
                        }
                )

                // The red count badge is aligned to top center and then pushed 12dp right by its
                // start padding, placing it over the bell's upper right.
                if (feedCount > 0) {
                    Box(
                        modifier = Modifier
                            .padding(start = 12.dp, top = 2.dp)
                            .size(12.dp)
                            .align(Alignment.TopCenter)
                            .background(Color(0xFFFC476E), CircleShape),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            text = feedCount.toString(),
                            color = Color.White,
                            fontSize = 7.nonScaledSp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center,
                        )
                    }
                }
            }
        }

        // Only these two app flavors show the secondary menu; it takes the same right-edge slot
        // and constraints as the feed button, without the white background.
        if (FlavorUtils.isAppPuissanceAlpha() || FlavorUtils.isAppConcoursAvenir()) {
            Box(
                modifier = Modifier
                    .padding(start = 8.dp)
                    .width(32.dp)
                    .height(32.dp)
                    .constrainAs(feedRef) {
                        centerVerticallyTo(parent)
                        end.linkTo(parent.end, margin = paddingScreen)
                    }
                    .clickable(onClick = { toolbarModel.onSecondaryMenuClicked() }),
                contentAlignment = Alignment.TopStart
            ) {
                Image(
                    painter = painterResource(R.drawable.menu_secondarymenu),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.Center)
                        .width(19.dp)
                )
            }
        }
    }
}

/**
 * Draws a rounded pill with the user name, a 24dp avatar and a down arrow; tapping the pill or the
 * avatar calls the same onClicked.
 */
@Composable
internal fun FamilyAvatarView(
    modifier: Modifier,
    avatarMediaId: String?,
    userName: String?,
    isPremium: Boolean,
    onClicked: () -> Unit
) {
    // clickable comes before background, so the whole pill, including its colored area, reacts to
    // taps.
    Row(
        modifier = modifier
            .clickable(
                onClick = { onClicked() }
            )
            .background(
                AppTheme.alternateColor,
                RoundedCornerShape(22.dp)
            ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center,
    ) {

        // A null name shows as empty, and long names are cut to one line with an ellipsis.
        Text(
            modifier = Modifier.padding(start = 10.dp),
            text = userName ?: "",
            color = Color.White,
            fontSize = 12.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            )

        // The 32dp-tall spacer sets the pill's height, since every other child is shorter.
        Spacer(
            modifier = Modifier
                .height(32.dp)
                .width(4.dp)
        )

        AvatarView(
            modifier = Modifier.size(24.dp),
            avatarMediaId = avatarMediaId,
            isPremium = isPremium,
            premiumIconHeight = 15.dp,
            onClicked = onClicked
        )

        Icon(
            painter = painterResource(R.drawable.ic_arrow_down),
            contentDescription = null,
            modifier = Modifier.size(10.dp),
            tint = Color.White
        )

        // The trailing 8dp spacer keeps the arrow clear of the pill's rounded right edge.
        Spacer(modifier = Modifier.size(8.dp))
    }
}

private val ColorGamingIndicatorBackground = Color(0xFFFFF6F2)
