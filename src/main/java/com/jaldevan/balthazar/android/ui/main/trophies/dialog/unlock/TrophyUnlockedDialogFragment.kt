/*
 * Shows a full-screen dialog that celebrates newly unlocked trophies. The fragment hosts a
 * ComposeView whose content is DialogTrophiesUnlocked, and it passes dismissal in as the onClosed
 * callback. DialogTrophiesUnlocked slides the screen in, asks the view model to load trophies and
 * watches its list state. A completed non-empty list goes to RowTrophies, while a completed empty
 * list closes the dialog. RowTrophies slides each item in from the right with a staggered delay,
 * then TrophyItem flips each card from a generic face to the trophy's own icon and opens the first
 * card's tooltip. Each delay counts from the first composition of the composable that declares it.
 */
package com.jaldevan.balthazar.android.ui.main.trophies.dialog.unlock

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.dialogs.BaseDialogFragment
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.RichTooltip
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.gamification.model.Trophy
import com.jaldevan.balthazar.android.ui.core.compose.components.AlternateColorLargeButton
import com.jaldevan.balthazar.android.ui.core.compose.components.LottieLocalImageView
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorDarkBackground
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorTextDefault
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.main.trophies.TrophiesViewModelsFactory
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.FlippableCard

/**
 * Full-screen dialog that navigation opens for NavigableDestination.TrophyUnlocked; it hosts
 * DialogTrophiesUnlocked, which shows every unlocked trophy not yet displayed (the given one
 * included).
 */
class TrophyUnlockedDialogFragment : BaseDialogFragment() {

    companion object {
        /**
         * Bundle key for the trophy id, written by newInstanceUnlocked.
         */
        private const val EXTRA_ID = "EXTRA_ID"

        /**
         * Puts the id in the arguments bundle, which the framework keeps when it recreates the
         * fragment, rather than in a constructor parameter.
         */
        fun newInstanceUnlocked(trophyId: String): TrophyUnlockedDialogFragment {
            return TrophyUnlockedDialogFragment().apply {
                arguments = Bundle().apply { putString(EXTRA_ID, trophyId) }
            }
        }
    }

    /**
     * Returns a ComposeView instead of inflating a layout. Closing from Compose uses
     * dismissAllowingStateLoss, which does not throw if the fragment's state was already saved.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            init {
                DialogTrophiesUnlocked(onClosed = { dismissAllowingStateLoss() })
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The dialog window exists by onStart, so sizing it here makes the dialog fill the screen.
        // The transparent window background leaves only the Compose content's dark background
        // visible.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
    }
}

/**
 * Duration of the screen slide in (in ms).
 */
private const val SCREEN_SLIDE_IN_DURATION = 200

/**
 * Root screen of the dialog. The default view model comes from TrophiesViewModelsFactory, and
 * onClosed is the only way this composable ends the dialog.
 */
@Composable
fun DialogTrophiesUnlocked(
    viewModel: TrophyUnlockedViewModel = viewModel(factory = TrophiesViewModelsFactory()),
    onClosed: () -> Unit
) {
    val context = LocalContext.current

    observeCommonStates(viewModel)

    // Starting at false with target true makes AnimatedVisibility play the enter slide on first
    // composition instead of showing the content at once.
    val transitionState = remember {
        MutableTransitionState(false).apply { targetState = true }
    }

    // Obtained once; reading its value below subscribes this scope, so each new DataState
    // recomposes the screen.
    val trophiesListState = remember { viewModel.getTrophiesListState() }

    val showConfettisLottieAnimation = remember {
        mutableStateOf(false)
    }

    // Runs once while the screen stays composed. Confetti appears 200 ms after loadTrophies()
    // returns, matching the slide-in length.
    LaunchedEffect(Unit) {
        viewModel.loadTrophies()
        delay(SCREEN_SLIDE_IN_DURATION.toLong())
        showConfettisLottieAnimation.value = true
    }

    AnimatedVisibility(
        visibleState = transitionState,
        enter = slideInVertically(
            tween(durationMillis = SCREEN_SLIDE_IN_DURATION)
        )
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(colorDarkBackground)
        ) {
            // Any state other than Completed, such as while loading, shows only the dark
            // background and the close button.
            val trophiesListValue = trophiesListState.value
            if (trophiesListValue is DataState.Completed) {
                // A completed null value is treated the same as an empty list.
                val trophies = trophiesListValue.value ?: emptyList()
                if (trophies.isNotEmpty()) {

                    Column(
                        modifier = Modifier
                            .fillMaxWidth(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {

                        // The weight makes this box take all height left over by the button and
                        // spacer, so the button sits at the bottom and the trophies are centred
                        // above it.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1.0f),
                            contentAlignment = Alignment.Center
                        ) {
                            ConstraintLayout(
                                modifier = Modifier.fillMaxWidth()
                            ) {
                                RowTrophies(trophies = trophies)
                            }

                            // Declared after the trophies in the same Box, so the confetti draws
                            // over them. onAnimatedEnded clears the flag, removing the view after
                            // its single play at triple speed.
                            if (showConfettisLottieAnimation.value) {
                                LottieLocalImageView(
                                    modifier = Modifier
                                        .fillMaxHeight()
                                        .fillMaxWidth(),
                                    lottieRawResId = R.raw.lottie_confettis,
                                    repeat = false,
                                    speed = 3.0f,
                                    onAnimatedEnded = { showConfettisLottieAnimation.value = false }
                                )
                            }
                        }

                        // The click is only forwarded to the view model; the dialog is not closed
                        // here.
                        AlternateColorLargeButton(
                            modifier = Modifier.padding(horizontal = paddingScreen),
                            label = stringResource(com.jaldevan.jaldevan.R.string.gaming_newTrophy_button_openTrophies),
                            onClick = { viewModel.onOpenTrophiesListButtonClicked() }
                        )

                        Spacer(modifier = Modifier.size(36.dp))
                    }
                } else {
                    // A completed but empty list closes the dialog at once. This call runs during
                    // composition, not from a user event.
                    onClosed()
                }
            }

            // Declared last in the Box so it draws above everything, and placed outside the state
            // check so the user can close the dialog in any state, including while loading.
            IconButton(
                onClick = { onClosed() },
                modifier = Modifier
                    .padding(start = 0.dp, top = 29.dp, end = 20.dp, bottom = 0.dp)
                    .size(30.dp)
                    .align(Alignment.TopEnd)
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_close),
                    contentDescription = null
                )
            }
        }
    }
}

/**
 * Lays the trophies out and drives the staggered horizontal slide-in shared by every item through
 * itemsTargetVisible.
 */
@Composable
private fun RowTrophies(trophies: List<Trophy>) {
    val itemsTargetVisible = remember {
        mutableStateOf(false)
    }

    // Keyed on the count only. When the count changes, the flag drops to false, sending every
    // offset target back to 500 dp, and returns to true 50 ms later, replaying the slide-in. A new
    // list with the same size does not restart it.
    LaunchedEffect(key1 = trophies.size) {

        itemsTargetVisible.value = false

        delay(50)

        itemsTargetVisible.value = true
    }

    // Shared timing: each item starts 500 dp to the right and slides for 300 ms after a 500 ms
    // base delay.
    val offsetX = 500.dp
    val durationMillis = 300
    val initialDelayMillis = 500

    // Local composable so each item can read itemsTargetVisible and the timing values without
    // taking them as parameters.
    @Composable
    fun AnimatedTrophyItem(
        modifier: Modifier,
        trophy: Trophy,
        index: Int,
        displayTitle: Boolean // Indique si le titre du trophée doit être affiché
    ) {
        // The flag is false at first composition, so the animation starts at 500 dp and items
        // begin off to the right. For index 2 the delay is 500 + 2 × 50 = 600 ms, and the item
        // reaches 0 at 900 ms.
        val animationOffset by animateDpAsState(
            targetValue = if (itemsTargetVisible.value) 0.dp else offsetX,
            animationSpec = tween(
                durationMillis = durationMillis,
                delayMillis = initialDelayMillis + index * 50,
            ),
            label = "offsetX_$index"
        )

        // Clipping désactivé pour que le trophée ne soit pas coupé par son conteneur
        Box ( modifier = modifier, contentAlignment = Alignment.TopStart ) {
            TrophyItem(
                modifier = Modifier
                    .fillMaxWidth()
                    .graphicsLayer {
                        // A positive translation moves the item right. A graphicsLayer translation
                        // leaves layout alone, so neighbours keep their positions while items
                        // slide.
                        translationX = animationOffset.toPx()
                        clip = false
                    },
                trophy = trophy,
                index = index,
                displayTitle = displayTitle,
                globalDelayBeforeFlipInMs = initialDelayMillis + durationMillis,
                totalTrophiesCount = trophies.size,
            )
        }
    }

    // Up to three trophies share the row width through weight and show titles. Four or more keep
    // their natural width in a scrolling row and hide titles.
    if (trophies.size <= 3) {
        // Sur une ligne, remplissez toute la longueur disponible

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            trophies.forEachIndexed { index, trophy ->
                AnimatedTrophyItem(
                    modifier = Modifier.weight(1.0f),
                    trophy = trophy,
                    index = index,
                    displayTitle = true
                )
            }
        }

    } else {
        // Le nombre de trophée est trop grand pour rentrer sur 1 ligne. Mise en place d'un scroll horizontal.

        val scrollState = rememberScrollState()

        // IntrinsicSize.Max gives the scrolling row the height of its tallest item, so vertical
        // centring has a fixed height to work within.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(scrollState)
                .height(IntrinsicSize.Max),
            horizontalArrangement = Arrangement.spacedBy(8.dp, alignment = Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically
        ) {

            // The two 30 dp spacers, plus the 8 dp spacing between children, leave margins at both
            // ends of the scroll.
            Spacer(modifier = Modifier.size(30.dp))

            trophies.forEachIndexed { index, trophy ->
                AnimatedTrophyItem(
                    modifier = Modifier,
                    trophy = trophy,
                    index = index,
                    displayTitle = false
                )
            }

            Spacer(modifier = Modifier.size(30.dp))
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun TrophyItem(
    modifier: Modifier = Modifier,
    trophy: Trophy,
    index: Int,
    displayTitle: Boolean, // Indique si le titre du trophée doit être affiché
    globalDelayBeforeFlipInMs: Int = 0,
    totalTrophiesCount: Int
) {
    // A persistent tooltip stays open until dismissed instead of hiding after a timeout.
    val tooltipState = rememberTooltipState(isPersistent = true)
    val coroutineScope = rememberCoroutineScope()
    // Passed to FlippableCard as a MutableState; this item only ever sets it to true.
    val isFlipped = remember { mutableStateOf(false) }

    // Runs once per item. Index 0 flips at 800 ms and index 3 at 800 + 3 × 150 = 1250 ms. Only
    // index 0 then opens its tooltip, at 1600 ms. A later change in trophy count does not replay
    // this.
    LaunchedEffect(Unit) {
        delay(globalDelayBeforeFlipInMs + index * 150L)
        isFlipped.value = true

        if (index == 0) {
            // Affiche la tooltip du premier trophée peu après son retournement
            delay(800)
            tooltipState.show()
        }
    }

    // The front face shows a generic trophy drawing; the back face shows the trophy's own media
    // and tooltip.
    FlippableCard(
        modifier = modifier,
        isFlipped = isFlipped,
        flipDirectionRight = true,
        frontContent = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Same 90 dp width as the MediaImage on the back face, so both faces match in
                // width.
                Box(
                    modifier = Modifier
                        .width(90.dp)
                        .background(
                            color = Color(0xFFF3F4FF),
                            shape = CircleShape
                        ),
                    contentAlignment = Alignment.TopStart
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_trophy),
                        contentDescription = null,
                        modifier = Modifier.padding(20.dp)
                    )
                }

                if (displayTitle) {
                    // The title is laid out but fully transparent, which keeps the front face as
                    // tall as the back face where the same title is visible.
                    Text(
                        text = trophy.shortTitle ?: "",
                        modifier = Modifier
                            .padding(top = 20.dp)
                            .alpha(0.0f),
                        color = Color.White,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center
                    )
                }
            }
        },
        backContent = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        // Tooltip show() suspends, so it is launched from the remembered scope.
                        // Tapping the back face reopens the tooltip after it is dismissed.
                        coroutineScope.launch { tooltipState.show() }
                    },
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The tooltip body uses winText first, then description, then an empty string.
                TooltipBox(
                    positionProvider = TooltipDefaults.rememberRichTooltipPositionProvider(),
                    tooltip = {
                        RichTooltip(
                            title = {
                                Text(
                                    text = trophy.shortTitle ?: "",
                                    modifier = Modifier.padding(top = 4.dp),
                                    fontWeight = FontWeight.Bold,
                                    fontSize = 16.sp,
                                    color = colorTextDefault
                                )
                            },
                            action = {},
                            caretShape = TooltipDefaults.caretShape(DpSize(32.dp, 16.dp)),
                            text = {
                                Text(
                                    text = trophy.winText ?: trophy.description ?: "",
                                    modifier = Modifier.padding(top = 4.dp, bottom = 8.dp),
                                    fontSize = 16.sp,
                                    color = colorTextDefault
                                )
                            }
                        )
                    },
                    state = tooltipState,
                    modifier = Modifier
                ) {
                    // The trophy's own icon is the anchor the tooltip attaches to.
                    MediaImage(
                        modifier = Modifier.size(90.dp),
                        mediaId = trophy.iconMediaId
                    )
                }

                // Same text and style as the transparent front title, now visible, so the flip
                // does not change the item's height.
                if (displayTitle) {
                    Text(
                        text = trophy.shortTitle ?: "",
                        modifier = Modifier
                            .padding(top = 20.dp),
                        color = Color.White,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    )
}
