/*
 * Shows a full-screen Compose dialog that celebrates the user's current daily streak. The fragment
 * reads the streak from its arguments in onStart. If the streak is positive,
 * DialogGamingStreakChanged becomes the ComposeView content; otherwise the fragment dismisses
 * itself. The composable asks GamingStreakChangedViewModel to load the week's days, draws them as
 * a row of StreakDayCircle items, and takes its texts from getTitleAndDescriptionForStreak.
 * Notification permission is kept in local state and rechecked on each resume; on day one, that
 * state chooses between an authorize prompt and a plain close button.
 */
package com.jaldevan.balthazar.android.ui.gaming.dialogs

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy

import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.dialogs.BaseDialogFragment
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jaldevan.balthazar.android.ui.core.compose.components.AlternateColorLargeButton
import com.jaldevan.balthazar.android.ui.core.compose.components.AutoSizeText
import com.jaldevan.balthazar.android.ui.core.compose.components.LottieLocalImageView
import com.jaldevan.balthazar.android.ui.core.compose.components.TextAnimatedIntValue
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorDarkBackground
import com.jaldevan.balthazar.android.ui.core.compose.theme.HalfSizeShape
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.balthazar.android.ui.gaming.R as GamingR
import com.jaldevan.balthazar.android.ui.gaming.screens.GamingViewModelsFactory
import java.time.DayOfWeek
import java.util.Locale
import kotlin.math.min
import com.jaldevan.balthazar.android.ui.core.R as CoreR

class GamingStreakChangedDialogFragment : BaseDialogFragment() {

    companion object {
        private const val EXTRA_STREAK = "EXTRA_STREAK"

        /**
         * onStart reads the streak back with a default of 0, so a fragment built without this
         * argument closes itself.
         */
        fun newInstance(newUserStreak: Int): GamingStreakChangedDialogFragment {
            val fragment = GamingStreakChangedDialogFragment()
            val args = Bundle()
            args.putInt(EXTRA_STREAK, newUserStreak)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The returned ComposeView is empty until onStart sets its content.
        // DisposeOnViewTreeLifecycleDestroyed keeps the composition until the view tree's
        // lifecycle owner is destroyed.
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        }
    }

    override fun onStart() {
        super.onStart()

        // Done in onStart, when the dialog window exists.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))

        // Zero, negative or missing streaks never show content; the dialog is dismissed instead.
        val streak = arguments?.getInt(EXTRA_STREAK, 0) ?: 0
        if (streak > 0) {
            (view as? ComposeView)?.init(Color.Transparent) {
                DialogGamingStreakChanged(
                    streak = streak,
                    onDialogClosed = {
                        dismissAllowingStateLoss()
                    }
                )
            }
        } else {
            dismissAllowingStateLoss()
        }
    }

    /**
     * The transparent dialog style lets the composable's own dark full-screen background cover the
     * window.
     */
    override fun getTheme(): Int {
        return R.style.DialogFullTransparent
    }
}

/**
 * This color fills the connected band behind streak days. The next color fills the 30 dp circle
 * inside every day cell.
 */
private val ColorStreakContinuousBackground = Color(0xFFF3F4FF)
private val ColorStreakCircleBackground = Color(0xFFE7E3FF)


/**
 * The view model defaults to one built by GamingViewModelsFactory, so the fragment passes only the
 * streak and the close callback. The streak > 0 check repeats the fragment's guard, so nothing is
 * drawn for other values.
 */
@Composable
fun DialogGamingStreakChanged(streak: Int,
                              viewModel: GamingStreakChangedViewModel = viewModel(factory = GamingViewModelsFactory()),
                              onDialogClosed: () -> Unit) {
    val context = LocalContext.current

    observeCommonStates(viewModel)
    // The state starts false with a target of true, so AnimatedVisibility plays its 200 ms
    // slide-in on first composition. remember keeps the animation from restarting on
    // recomposition.
    val state = remember {
        MutableTransitionState(false).apply { targetState = true }
    }
    if (streak > 0) {
        // Keyed on Unit, so loadData runs once when this enters composition, not on each
        // recomposition.
        LaunchedEffect(Unit) {
            viewModel.loadData(streak)
        }

        // Captured once when first composed; after that, only the resume handler below changes it.
        val notificationsEnabledState = remember { mutableStateOf(NotificationManagerCompat.from(context).areNotificationsEnabled()) }

        // Catches a false-to-true change when the screen resumes, for example after the user
        // returns from system settings. The stored value is false and the new check returns true,
        // so onNotificationsActivated fires once. The stored value then becomes true, which swaps
        // the day-one prompt for the close button. A true-to-false change only updates the stored
        // value.
        LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
            val newNotificationsAuthorized = NotificationManagerCompat.from(context).areNotificationsEnabled()

            if (!notificationsEnabledState.value && newNotificationsAuthorized) {
                viewModel.onNotificationsActivated()
            }

            notificationsEnabledState.value = newNotificationsAuthorized
        }

        // The view model's state holder is remembered and then read through a delegate inside
        // AnimatedVisibility, so updates from loadData recompose the dialog body.
        val uiState = remember { viewModel.streakDaysUiState }

        AnimatedVisibility(
            visibleState = state,
            enter = slideInVertically(animationSpec = tween(200))
        ) {
            val dialogState by uiState

            Box(modifier = Modifier
                .fillMaxSize()
                .background(colorDarkBackground)) {

                Column(modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = paddingScreen),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally) {

                    // The weight gives this column the remaining height, so the animation and the
                    // number grow while the title, days row and buttons keep their natural size.
                    Column(modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally) {
                        Box(
                            modifier = Modifier.weight(1f, true),
                            contentAlignment = Alignment.TopCenter
                        ) {
                            LottieLocalImageView(modifier = Modifier
                                .fillMaxHeight()
                                .padding(top = 36.dp),
                                lottieRawResId = GamingR.raw.lottie_gaming_streak
                            )
                        }

                        // The count-up lasts 40 ms per streak day, capped at 500 ms. Streak 5
                        // gives 200 ms and streak 12 gives 480 ms; from 13 on the cap applies (13
                        // * 40 = 520 -> 500). delayInMs is a fixed 400.
                        val animationOffset = 40
                        val animationMax = 500
                        val animationFinalDelay = 400
                        val streakAnimated = min(streak * animationOffset, animationMax)

                        TextAnimatedIntValue(
                            fromValue = 0,
                            toValue = streak,
                            animationDurationMs = streakAnimated,
                            textStyle = LocalTextStyle.current.copy(
                                color = Color.White,
                                fontSize = 80.sp,
                                fontWeight = FontWeight.SemiBold,
                                textAlign = TextAlign.Center
                            ),
                            modifier = Modifier.padding(top = 15.dp),
                            delayInMs = animationFinalDelay
                        )
                    }

                    Spacer(Modifier.size(15.dp))

                    // Both texts depend on the current notification state, so they change when the
                    // resume handler flips it.
                    val (title, description) = getTitleAndDescriptionForStreak(
                        streak = streak,
                        isNotificationEnabled = notificationsEnabledState.value
                    )

                    AutoSizeText(modifier = Modifier.padding(start = 12.dp, end = 12.dp, bottom = 50.dp),
                        text = title,
                        color = Color.White,
                        textAlign = TextAlign.Center,
                        fontSize = 22.sp,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 2)

                    // Streak days come first, then non-streak days, each in a 48 dp column, in the
                    // order the view model's lists hold them.
                    Row(modifier = Modifier,
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.Top
                    ) {
                        // These position flags decide which band shape StreakDayCircle draws. A
                        // single streak day gets a lone circle; otherwise the first and last days
                        // get rounded ends and the days between get plain rectangles.
                        val isSingleDayInStreak = dialogState.daysInStreak.size == 1

                        dialogState.daysInStreak.forEachIndexed { index, day ->
                            StreakDayCircle(
                                week = day,
                                withStreak = true,
                                isSingleDayInStreak = isSingleDayInStreak,
                                isFirstDayOfStreak = index == 0,
                                isLastDayOfStreak = index == dialogState.daysInStreak.lastIndex
                            )
                        }
                        dialogState.daysNoStreak.forEach { day ->
                            StreakDayCircle(
                                week = day,
                                withStreak = false
                            )
                        }
                    }

                    // minLines = 3 makes shorter descriptions still reserve three lines of height.
                    Text(modifier = Modifier.padding(vertical = 45.dp, horizontal = 6.dp),
                        text = description,
                        color = Color.White,
                        fontSize = 16.sp,
                        textAlign = TextAlign.Center,
                        minLines = 3
                    )

                    // The authorize prompt appears only on day one while notifications are off.
                    // Every other case shows a single close button.
                    if (streak == 1 && !notificationsEnabledState.value) {
                        val buttonText = stringResource(CoreR.string.gaming_newStreak_notificationsNotAuthorized_button_authorize)
                        // Each lambda is remembered against what it captures, so the button gets
                        // the same instance across recompositions while viewModel or
                        // onDialogClosed stay unchanged.
                        val onActivateNotificationButtonClicked = remember(viewModel) { { viewModel.onActivateNotificationButtonClicked() } }
                        AlternateColorLargeButton(label = buttonText, onClick = onActivateNotificationButtonClicked)

                        val buttonCancel = stringResource(CoreR.string.gaming_newStreak_notificationsNotAuthorized_button_cancel)
                        val onCloseClicked = remember(onDialogClosed) { { onDialogClosed() } }
                        Text(modifier = Modifier
                            .padding(top = 21.dp)
                            .fillMaxWidth()
                            .clickable(onClick = onCloseClicked),
                            text = buttonCancel,
                            color = Color.White,
                            fontSize = 12.sp,
                            textAlign = TextAlign.Center
                        )
                    } else {
                        val buttonText = stringResource(CoreR.string.gaming_newStreak_button_close)
                        val onCloseClicked = remember(onDialogClosed) { { onDialogClosed() } }
                        AlternateColorLargeButton(label = buttonText, onClick = onCloseClicked)
                    }

                    Spacer(Modifier.size(36.dp))
                }

                // The top-right close icon sits outside the column, so it is present in both
                // button layouts.
                val onCloseClicked = remember(onDialogClosed) { { onDialogClosed() } }
                IconButton(onClick = onCloseClicked, modifier = Modifier
                    .padding(top = 20.dp, end = 20.dp)
                    .size(30.dp)
                    .align(Alignment.TopEnd)) {
                    Icon(imageVector = Icons.Default.Close,
                        contentDescription = stringResource(id = CoreR.string.general_close),
                        tint = Color.White
                    )
                }
            }
        }
    }
}

/**
 * Draws one day as a 42 dp tall cell. For streak days, a background band joins the cell to
 * neighbouring streak cells. On top sits a 30 dp circle that shows the flame icon only for streak
 * days. The day's initial is shown below.
 */
@Composable
private fun StreakDayCircle(week: DayOfWeek,
                            withStreak: Boolean,
                            isSingleDayInStreak: Boolean = false,
                            isFirstDayOfStreak: Boolean = false,
                            isLastDayOfStreak: Boolean = false) {
    Column(modifier = Modifier
        .width(48.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally) {

        Box(modifier = Modifier.height(42.dp),
            contentAlignment = Alignment.Center) {

            if (withStreak) {
                // With several streak days, the last day stacks a circle with HalfSizeShape(true),
                // the first day stacks one with HalfSizeShape(false), and middle days fill a
                // rectangle. This turns the full-width cells into one continuous band. A streak of
                // one day gets a single full-size circle.
                if (!isSingleDayInStreak && isLastDayOfStreak) {
                    Box(modifier = Modifier.continuousStreakBoxBackground(CircleShape))
                    Box(modifier = Modifier.continuousStreakBoxBackground(HalfSizeShape(true)))
                } else if (!isSingleDayInStreak && !isLastDayOfStreak && !isFirstDayOfStreak) {
                    Box(modifier = Modifier.continuousStreakBoxBackground(RectangleShape))
                } else if (!isSingleDayInStreak && isFirstDayOfStreak) {
                    Box(modifier = Modifier.continuousStreakBoxBackground(CircleShape))
                    Box(modifier = Modifier.continuousStreakBoxBackground(HalfSizeShape(false)))
                } else if (isSingleDayInStreak) {
                    Box(modifier = Modifier
                        .fillMaxSize(1.0f)
                        .clip(CircleShape)
                        .background(ColorStreakContinuousBackground)
                    )
                }
            }
            else {
                // Non-streak days get no band, only a filler that takes the height.
                Spacer(modifier = Modifier.fillMaxHeight())
            }

            Column(modifier = Modifier.height(42.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally) {
                Spacer(modifier = Modifier.size(6.dp))

                Box(modifier = Modifier
                    .size(30.dp)
                    .background(ColorStreakCircleBackground, shape = CircleShape),
                    contentAlignment = Alignment.Center) {
                    // The circle stays empty for days outside the streak.
                    if (withStreak) {
                        Image(painter = painterResource(id = GamingR.drawable.ic_gaming_streak_flamme_small),
                            contentDescription = "",
                            modifier = Modifier.height(24.dp)
                        )
                    }
                }

                Spacer(modifier = Modifier.size(6.dp))
            }
        }

        Spacer(modifier = Modifier.size(21.dp))

        // Uses the first letter of the short localized name, uppercased. In an English locale,
        // MONDAY gives "Mon" and then "M".
        Text(modifier = Modifier.fillMaxWidth(),
            text = week.getDisplayName(
                java.time.format.TextStyle.SHORT,
                Locale.getDefault()
            ).take(1).uppercase(Locale.getDefault()),
            color = Color.White,
            fontSize = 16.sp,
            textAlign = TextAlign.Center
        )
    }
}

// animate is currently not used by the background
private fun Modifier.continuousStreakBoxBackground(shape: Shape, animate: Boolean = false): Modifier {
    // The band fills the whole cell, so the bands of adjacent cells touch. The shape decides where
    // its ends are rounded.
    return this.composed {
        this
            .fillMaxWidth(1.0f)
            .fillMaxHeight()
            .background(ColorStreakContinuousBackground, shape)
    }
}

/**
 * The branches are checked top to bottom and cover every value from 1 upward; a streak of 0 or
 * below gets empty strings. Only day one depends on isNotificationEnabled. The day-15 message
 * receives 30 - streak, so streak 17 passes 13. The day-5 message gets a leading line break.
 */
@Composable
private fun getTitleAndDescriptionForStreak(streak: Int, isNotificationEnabled: Boolean): Pair<String, String> {
    return when {
        // Jour 1
        streak == 1 -> Pair(
            stringResource(id = CoreR.string.gaming_newStreak_d1_title),
            stringResource(
                id =
                if (isNotificationEnabled) CoreR.string.gaming_newStreak_d1_message
                else CoreR.string.gaming_newStreak_notificationsNotAuthorized_message
            )
        )
        // Jour 2
        streak == 2 -> Pair(
            stringResource(id = CoreR.string.gaming_newStreak_d2_title),
            stringResource(id = CoreR.string.gaming_newStreak_d2_message)
        )
        // Jour 3 - 4
        streak == 3 || streak == 4 -> Pair(
            stringResource(id = CoreR.string.gaming_newStreak_d3_title, streak),
            stringResource(id = CoreR.string.gaming_newStreak_d3_message, streak)
        )
        // Jour 5 - 6
        streak in 5..6 -> Pair(
            stringResource(id = CoreR.string.gaming_newStreak_d5_title, streak),
            "\n${stringResource(id = CoreR.string.gaming_newStreak_d5_message)}"
        )
        // Jour 7 - 9
        streak in 7..9 -> Pair(
            stringResource(id = CoreR.string.gaming_newStreak_d7_title, streak),
            stringResource(id = CoreR.string.gaming_newStreak_d7_message)
        )
        // Jour 10 - 11
        streak in 10..11 -> Pair(
            stringResource(id = CoreR.string.gaming_newStreak_d10_title, streak),
            stringResource(id = CoreR.string.gaming_newStreak_d10_message, streak)
        )
        // Jour 12 - 14
        streak in 12..14 -> Pair(
            stringResource(id = CoreR.string.gaming_newStreak_d12_title, streak),
            stringResource(id = CoreR.string.gaming_newStreak_d12_message, streak)
        )
        // Jour 15 - 19
        streak in 15..19 -> Pair(
            stringResource(id = CoreR.string.gaming_newStreak_d15_title, streak),
            stringResource(id = CoreR.string.gaming_newStreak_d15_message, 30 - streak)
        )
        // Jour 20 - 29
        streak in 20..29 -> Pair(
            stringResource(id = CoreR.string.gaming_newStreak_d20_title, streak),
            stringResource(id = CoreR.string.gaming_newStreak_d20_message)
        )
        // Jour 30 - 49
        streak in 30..49 -> Pair(
            stringResource(id = CoreR.string.gaming_newStreak_d30_title, streak),
            stringResource(id = CoreR.string.gaming_newStreak_d30_message)
        )
        // Jour 50 - 99
        streak in 50..99 -> Pair(
            stringResource(id = CoreR.string.gaming_newStreak_d50_title, streak),
            stringResource(id = CoreR.string.gaming_newStreak_d50_message, streak)
        )
        // Jour 100+
        streak >= 100 -> Pair(
            stringResource(id = CoreR.string.gaming_newStreak_d100_title, streak),
            stringResource(id = CoreR.string.gaming_newStreak_d100_message)
        )
        else -> Pair("", "")
    }
}
