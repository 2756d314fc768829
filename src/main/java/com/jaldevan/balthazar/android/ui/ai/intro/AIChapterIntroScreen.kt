/*
 * Shows a full-screen introduction to the AI chapter feature inside a Compose activity. The screen
 * has a close icon, a Lottie animation, a title and description, two rows of endlessly scrolling
 * chips, a call-to-action button and a dimmed warning. The CTA and a tap anywhere on the
 * background both call the view model's onButtonClicked, while the close icon only finishes the
 * activity through onClose. Each chip row repeats its chips a thousand times and starts in the
 * middle. It auto-scrolls one pixel per step, jumps back to the middle near either end, and pauses
 * while the user drags it.
 */
package com.jaldevan.balthazar.android.ui.ai.intro

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.material3.Scaffold
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.getColorDarkBackground
import com.jaldevan.balthazar.android.ui.core.compose.theme.toColorCode
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jaldevan.balthazar.android.ui.ai.AIViewModelsFactory
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredCircularProgressButton
import com.jaldevan.balthazar.android.ui.core.compose.components.LottieLocalImageView
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.theme.buttonLargeHeight
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorDarkBackground
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.utils.silentClickable
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.jaldevan.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest

class AIChapterIntroScreen : BaseComposeActivity(), ColorableContext {

    companion object {
        /**
         * Builds an explicit intent for this activity; the caller still has to start it.
         */
        fun getStartingIntent(context: Context): Intent {
            return Intent(context, AIChapterIntroScreen::class.java)
        }
    }
    /**
     * The value is computed only on first access, so it reflects the dark background colour at
     * that moment.
     */
    override val customColorCode: String? by lazy { getColorDarkBackground().toColorCode() }
    override fun isHighPriorityActivity(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super<BaseComposeActivity>.onCreate(savedInstanceState)
        // This runs before setContent and passes this activity, which as a ColorableContext
        // exposes customColorCode.
        refreshToolbarAndStatusBarColor(this, null)

        setContent {
            AppTheme {
                // The Scaffold's content padding is ignored, so the screen content is laid out
                // over the full Scaffold area without insets.
                Scaffold() { _ ->
                    IntroNomadIAScreenView(onClose = { finish() })
                }
            }
        }
    }
}

/**
 * Renders the intro screen. Unless a model is injected, it gets one from AIViewModelsFactory.
 * onClose is reached only from the close icon.
 */
@Composable
fun IntroNomadIAScreenView(model : AIChapterIntroViewModel = viewModel(factory = AIViewModelsFactory()), onClose : () -> Unit) {

    model.observeCommonStates()

    // The chips are rebuilt on every recomposition because painterResource and stringResource must
    // be read inside composition. Their order matters: the first four feed the top row and the
    // rest feed the bottom row.
    val chipBackground = Color(0xFF423B73)
    val chips = listOf(
        NomadIAChip(painterResource(R.drawable.ic_quiz_first_try), stringResource(R.string.intro_screen_nomad_ia_chips_1)),
        NomadIAChip(painterResource(com.jaldevan.balthazar.android.R.drawable.ic_open_book), stringResource(R.string.intro_screen_nomad_ia_chips_2)),
        NomadIAChip(painterResource(com.jaldevan.balthazar.android.R.drawable.ic_note), stringResource(R.string.intro_screen_nomad_ia_chips_3)),
        NomadIAChip(painterResource(R.drawable.ic_quiz_first_try), stringResource(R.string.intro_screen_nomad_ia_chips_4)),
        NomadIAChip(painterResource(com.jaldevan.balthazar.android.R.drawable.ic_enigma_cards), stringResource(R.string.intro_screen_nomad_ia_chips_5)),
        NomadIAChip(painterResource(com.jaldevan.balthazar.android.R.drawable.ic_note), stringResource(R.string.intro_screen_nomad_ia_chips_6)),
        NomadIAChip(painterResource(com.jaldevan.balthazar.android.R.drawable.ic_note_corrected), stringResource(R.string.intro_screen_nomad_ia_chips_7)),
        NomadIAChip(painterResource(com.jaldevan.balthazar.android.R.drawable.ic_ruler_pen), stringResource(R.string.intro_screen_nomad_ia_chips_8)),
    )

    // Making the whole background clickable lets a tap on any empty area do the same thing as the
    // CTA button.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colorDarkBackground)
            .clickable {
                model.onButtonClicked()
            },
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                modifier = Modifier.Companion
                    .fillMaxWidth()
                    .padding(end = paddingMedium),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                // silentClickable is applied before padding, so the touch target also covers the
                // padding around the 24dp icon.
                Image(
                    painter = painterResource(id = com.jaldevan.balthazar.android.R.drawable.ic_close_white_24dp),
                    contentDescription = null,
                    modifier = Modifier.silentClickable { onClose() }.padding(paddingSmall).size(24.dp)
                )
            }

            Spacer(modifier = Modifier.size(20.dp))

            // The leftover vertical height is shared by weight 0.9 here and 0.5 for each of the
            // two later spacers. For example, 190dp of free space gives 90dp to the animation and
            // 50dp to each spacer.
            LottieLocalImageView(modifier = Modifier.weight(0.9f), lottieRawResId = com.jaldevan.balthazar.android.R.raw.lottie_ai_magic)

            Spacer(modifier = Modifier.size(20.dp))

            Text(
                text = stringResource(R.string.intro_screen_nomad_ia_title),
                modifier = Modifier.padding(horizontal = paddingSmall),
                color = Color.White,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )

            Text(
                text = stringResource(R.string.intro_screen_nomad_ia_desc),
                modifier = Modifier.padding(horizontal = paddingSmall),
                color = Color.White,
                fontSize = 16.sp,
                textAlign = TextAlign.Center
            )

            Spacer(modifier = Modifier.weight(0.5f))

            // With eight chips, take(4) and drop(4) give four chips to each row. The second row is
            // reversed, so the two rows scroll in opposite directions.
            ChipsAnimatedList(chips = chips.take(4), speedDpPerSec = 50f, reverse = false, chipBackground = chipBackground)
            Spacer(modifier = Modifier.height(paddingMedium))
            ChipsAnimatedList(chips = chips.drop(4), speedDpPerSec = 50f, reverse = true, chipBackground = chipBackground)

            Spacer(modifier = Modifier.weight(0.5f))

            ColoredCircularProgressButton(
                modifier = Modifier.Companion
                    .supportWideScreen()
                    .fillMaxWidth()
                    .heightIn(min = buttonLargeHeight)
                    .padding(horizontal = paddingSmall),
                label = stringResource(R.string.intro_screen_nomad_ia_cta),
                onClick = {
                    model.onButtonClicked()
                },
                buttonBackgroundColor = AppTheme.alternateColor
            )

            Spacer(modifier = Modifier.height(paddingMedium))

            Text(
                text = stringResource(R.string.intro_screen_nomad_ia_warn),
                modifier = Modifier.padding(horizontal = paddingSmall),
                color = Color.White.copy(alpha = 0.4f),
                fontSize = 14.sp,
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.height(paddingMedium))
        }
    }
}

/**
 * Endless marquee of chips. It fakes an infinite row with a large repeated list and drives it with
 * a coroutine that scrolls one pixel per tick.
 */
@Composable
private fun ChipsAnimatedList(chips : List<NomadIAChip>, speedDpPerSec : Float, reverse : Boolean, chipBackground : Color) {

    // ---- Animation paramètres
    val density = LocalDensity.current
    // For example, 50dp/s at a density of 2.0 gives 100 px per second.
    val pxPerSec = with(density) { speedDpPerSec.dp.toPx() }

    // ---- État remembrance et infinité simulée
    val virtualChips = remember(chips) {
        // For example, 4 chips give 4000 items. An empty chip list gives zero items, so the index
        // modulo is never evaluated.
        val repetitions = chips.size * 1000
        List(repetitions) { idx -> chips[idx % chips.size] }
    }

    // The list size is chips.size * 1000, so the middle index is always a whole multiple of
    // chips.size.
    val startIndex = virtualChips.size / 2
    // The initial index only applies when the state is first created. listState is not keyed on
    // chips, unlike virtualChips.
    val listState = rememberLazyListState(initialFirstVisibleItemIndex = startIndex)

    // ---- Etat auto-scroll (se relance seul après arrêt manuel)
    var autoScroll by remember { mutableStateOf(true) }

    // collectLatest cancels a pending 350 ms wait when a new scroll starts. Auto-scroll therefore
    // resumes only after 350 ms with no scrolling.
    LaunchedEffect(listState) {
        snapshotFlow { listState.isScrollInProgress }
            .collectLatest { inProgress ->
                // Stop auto-scroll dès le geste de l’utilisateur, reprise 350 ms après le lâcher
                if (inProgress) {
                    autoScroll = false
                } else {
                    delay(350)
                    autoScroll = true
                }
            }
    }

    // ---- Coroutine d’auto-scroll continue
    LaunchedEffect(chips, pxPerSec, reverse, autoScroll) {
        if (!autoScroll) return@LaunchedEffect

        // On défile de 1px par pas
        val stepPx = 1f
        // A positive delta moves the row toward later items, and a negative delta moves it toward
        // earlier ones.
        val direction = if (reverse) -1f else 1f

        while (autoScroll) {
            listState.scrollBy(direction * stepPx)

            // Recentrage virtuel
            val borderWidth = chips.size * 10
            val firstVisibleIndex = listState.firstVisibleItemIndex
            if (
                firstVisibleIndex < borderWidth ||
                firstVisibleIndex > virtualChips.size - borderWidth
            ) {
                // Jumping back to the middle keeps the same sub-pixel offset, and since startIndex
                // is a multiple of chips.size (for example 4 chips give 4000 items and start
                // 2000), adding the position within the round keeps the visible chip the same
                // after the jump and the loop shows no seam.
                listState.scrollToItem(
                    startIndex + firstVisibleIndex % chips.size,
                    listState.firstVisibleItemScrollOffset
                )
            }

            // Vitesse constante, même à 60fps : respect du px/s
            val delayMs = ((1000f / (pxPerSec / stepPx)).toLong()).coerceAtLeast(1)
            delay(delayMs)
        }
    }

    LazyRow(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp),
        state = listState,
        contentPadding = PaddingValues(horizontal = 4.dp, vertical = 0.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Items are addressed only by index, so a recentring jump lands on an identical chip at a
        // different position.
        items(virtualChips) { chip ->
            ChipView(chip = chip, background = chipBackground)
        }
    }
}

@Composable
private fun ChipView(chip : NomadIAChip, background : Color) {
    // The clip comes before background, so the background is painted inside the rounded shape.
    Row(
        modifier = Modifier.Companion
            .heightIn(min = 60.dp)
            .clip(RoundedCornerShape(22.dp))
            .background(background)
            .padding(horizontal = paddingMedium),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(painter = chip.icon, contentDescription = null, modifier = Modifier.size(20.dp))
        Spacer(modifier = Modifier.width(paddingSmall))
        Text(
            text = chip.label,
            color = Color.White,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium
        )
    }
}
