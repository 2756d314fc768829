/*
 * Shows a circular image the user must hold down for one second to complete a form field, with
 * optional title and message text from the field's config laid out below it.
 * `FormFieldPacteImageView` reads the config and hands a completion callback to
 * `LongPressImageTransform`, which reports a `FormFieldValueBoolean(true)` back through
 * `onFormFieldValueChanged`. Inside the transform, a pointer loop drives a state of Idle, Pressing
 * or Finished and a 0–1 progress Animatable. `LaunchedEffect` blocks and a `graphicsLayer` react
 * to that state: they run the idle float, the growing shake, the final flip and, after a delay,
 * the callback.
 */
package com.jaldevan.balthazar.android.ui.core.forms.components.fields

import android.annotation.SuppressLint
import androidx.annotation.DrawableRes
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.util.lerp
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueBoolean
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.utils.mirror
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.random.Random

private const val CONFIG_TITLE = "pactTitle"

private const val CONFIG_MESSAGE = "pactMessage"

@Composable
fun FormFieldPacteImageView(
    formField: FormField,
    onFormFieldValueChanged: (FormFieldValue<*>?) -> Unit
) {
    // The Box stacks the text column and the image on top of each other, both aligned to the top
    // centre, so the column's top padding alone decides where the text sits.
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopCenter
    ) {
        // The 285 dp top padding starts the text just below the image box, which is 160 + 2 × 62 =
        // 284 dp tall with the arguments passed below.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 285.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Missing config keys come back as empty strings, so the blank checks below simply
            // hide the title or message.
            val (title, message) = getFormFieldConfigTitleAndMessage(formField)
            if (title.isNotBlank()) {
                Text(
                    modifier = Modifier.padding(start = paddingMedium, end = paddingMedium),
                    text = title,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
            }
            if (message.isNotBlank()) {
                Text(
                    modifier = Modifier.padding(top = 18.dp, start = paddingMedium, end = paddingMedium, bottom = 24.dp),
                    text = message,
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center
                )
            }
        }


        // `onFinished` is the only path back to the form: the value is sent once the press
        // completes and the flip delay has elapsed, never on a partial press.
        LongPressImageTransform(
            initialImageRes = R.drawable.ic_profiling_pacte_initial,
            finalImageRes = R.drawable.ic_profiling_pacte_finished,
            modifier = Modifier.wrapContentSize(),
            imageContainerSize = 160.dp,
            haloColor = Color(0xFFEBBD99),
            haloSizeIncrease = 60.dp,
            haloOuterRadiusAddition = 62.dp,
            onFinished = {
                onFormFieldValueChanged(toFormFieldValue())
            }
        )
    }
}

/**
 * The field only records that the pact was completed, so the value is always true and there is no
 * way to send false from here.
 */
private fun toFormFieldValue() = FormFieldValueBoolean(true)

/**
 * The config is accepted only if it is a Map; a null field, a non-map config, an absent key or a
 * non-String value each fall back to "" rather than failing.
 */
private fun getFormFieldConfigTitleAndMessage(formField: FormField?): Pair<String, String> {
    val formFieldConfig = (formField?.config as? Map<*, *>)
    val configTitle = formFieldConfig?.get(CONFIG_TITLE) as? String ?: ""
    val configMessage = formFieldConfig?.get(CONFIG_MESSAGE) as? String ?: ""
    return configTitle to configMessage
}

/**
 * A Composable that displays an image which can be flipped and enlarged by a long press.
 * The initial image is on the front face of the flip, and the final image is on the back face.
 *
 * @param initialImageRes Drawable resource ID for the initial image (front face).
 * @param finalImageRes Drawable resource ID for the final image (back face).
 * @param modifier Modifier for the Composable.
 * @param imageContainerSize Size of the square area in which the images are displayed.
 * @param finalImageDisplayDurationMillis Duration for the final image display; only used as an effect key.
 * @param haloColor The color of the halo effect.
 * @param haloSizeIncrease The additional size for the halo; not used in drawing.
 * @param haloOuterRadiusAddition The additional radius of the halo around the image.
 * @param onFinished Action to be called when the long press and flip is complete.
 */
@SuppressLint("UnusedTransition")
@Composable
fun LongPressImageTransform(
    @DrawableRes initialImageRes: Int,
    @DrawableRes finalImageRes: Int,
    modifier: Modifier = Modifier,
    imageContainerSize: Dp = 160.dp,
    @Suppress("SameParameterValue") finalImageDisplayDurationMillis: Long = 2000L,
    haloColor: Color,
    haloSizeIncrease: Dp = 10.dp,
    haloOuterRadiusAddition: Dp = 10.dp,
    onFinished: () -> Unit
) {
    // Moves Idle → Pressing on touch-down, then either to Finished when the progress animation
    // completes or back to Idle on early release; Finished is never left by this code.
    var pressState by remember { mutableStateOf(LongPressState.Idle) }
    // Press progress from 0 to 1; it drives the enlargement, the shake window and the shake
    // strength.
    val animationProgress = remember { Animatable(0f) }
    // Y-axis rotation in degrees, 0 showing the initial image and 180 the final one.
    val flipRotationAnim = remember { Animatable(0f) }
    val shakeOffsetXAnimatable = remember { Animatable(0f) } // Animatable for shake X
    val shakeOffsetYAnimatable = remember { Animatable(0f) } // Animatable for shake Y

    val density = LocalDensity.current
    // 25 dp converted once per density, e.g. 50 px at density 2, giving shake targets in [-50, 50]
    // px.
    val maxShakeOffset = remember(density) { with(density) { MAX_SHAKE_OFFSET_DP_VALUE.dp.toPx() } }

    // Shake effect trigger (frequently updates target for shakeOffsetAnimatable)
    val infiniteShakeTransition = rememberInfiniteTransition(label = "shakeUpdateTrigger")
    // The value itself is never read; as it advances, this key changes and re-runs the shake
    // effect below, which picks new random targets.
    val shakeTriggerValue by infiniteShakeTransition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = SHAKE_TARGET_UPDATE_MILLIS, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "shakeTriggerValue"
    )

    // Idle float effect
    val infiniteIdleFloatTransition = rememberInfiniteTransition(label = "idleFloatTransition")
    // The float swings between −4 dp and +4 dp, each direction taking 1250 ms with reverse repeat,
    // while the scale below swings between 0.98 and 1.02 in step.
    val idleFloatTranslationYPx = with(density) { IDLE_FLOAT_TRANSLATION_Y_DP.toPx() }
    val animatedIdleTranslationY by infiniteIdleFloatTransition.animateFloat(
        initialValue = -idleFloatTranslationYPx,
        targetValue = idleFloatTranslationYPx,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = IDLE_FLOAT_DURATION_MILLIS / 2, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "idleFloatTranslationY"
    )
    val animatedIdleScale by infiniteIdleFloatTransition.animateFloat(
        initialValue = INITIAL_SCALE - IDLE_FLOAT_SCALE_AMOUNT,
        targetValue = INITIAL_SCALE + IDLE_FLOAT_SCALE_AMOUNT,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = IDLE_FLOAT_DURATION_MILLIS / 2, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "idleFloatScale"
    )

    val configuration = LocalConfiguration.current
    val containerPixelSize = with(density) { imageContainerSize.toPx() }

    // Recomputed only when the configuration, density or container size change.
    val calculatedFinalScale by remember(configuration, density, containerPixelSize) {
        derivedStateOf {
            val screenWidthPx = with(density) { configuration.screenWidthDp.dp.toPx() }
            val screenHeightPx = with(density) { configuration.screenHeightDp.dp.toPx() }
            // Example: a 360×800 dp screen at density 2 gives 720×1600 px; 70% of the smaller side
            // is 504 px, and with a 160 dp (320 px) container the scale needed is 1.575.
            val maxTargetImageDimensionPx = minOf(screenWidthPx, screenHeightPx) * 0.7f
            val scaleNeeded = maxTargetImageDimensionPx / containerPixelSize
            // If the image already fills 70% of the screen, the target scale becomes 1.1 so the
            // press still produces a visible enlargement.
            if (scaleNeeded > INITIAL_SCALE) scaleNeeded else INITIAL_SCALE + 0.1f
        }
    }

    val coroutineScope = rememberCoroutineScope()
    val haptic = LocalHapticFeedback.current
    // Held in state so the pointer loop can cancel the previous haptic loop before starting a new
    // one and stop it on release or completion.
    var vibrationJob by remember { mutableStateOf<Job?>(null) }

    // The image resource switches at the 90° edge-on point, where neither face is visible, so the
    // swap is hidden by the flip.
    val currentDisplayImageRes by remember { derivedStateOf { if (flipRotationAnim.value <= 90f) initialImageRes else finalImageRes } }
    // Updates the shake target while the image is enlarging
    LaunchedEffect(shakeTriggerValue, pressState, animationProgress.value) { // Observe animationProgress.value
        // Shake runs only strictly between 0 and 1 progress while pressing; at rest and once fully
        // enlarged the offsets are eased back to zero instead.
        val isEnlarging = pressState == LongPressState.Pressing && animationProgress.value > 0f && animationProgress.value < 1f
        if (isEnlarging) {
            // Each axis gets an independent uniform value in [-max, max]; a new `animateTo` on the
            // same Animatable cancels the one still running, so targets keep changing while the
            // press continues.
            val newRandomOffsetX = (Random.nextFloat() * 2f - 1f) * maxShakeOffset
            val newRandomOffsetY = (Random.nextFloat() * 2f - 1f) * maxShakeOffset

            // Launched on the composable's scope rather than the effect's, so the animation is not
            // cancelled when the effect restarts on the next key change.
            coroutineScope.launch { // Independent animation for X offset
                shakeOffsetXAnimatable.animateTo(
                    targetValue = newRandomOffsetX,
                    animationSpec = tween(durationMillis = SHAKE_ANIMATION_DURATION_MILLIS, easing = LinearEasing)
                )
            }
            coroutineScope.launch { // Independent animation for Y offset
                shakeOffsetYAnimatable.animateTo(
                    targetValue = newRandomOffsetY,
                    animationSpec = tween(durationMillis = SHAKE_ANIMATION_DURATION_MILLIS, easing = LinearEasing)
                )
            }
        } else if (shakeOffsetXAnimatable.value != 0f || shakeOffsetYAnimatable.value != 0f) {
            // Returns to centre over 150 ms; the check above avoids launching no-op animations on
            // every re-run.
            coroutineScope.launch {
                shakeOffsetXAnimatable.animateTo(0f, tween(150))
            }
            coroutineScope.launch {
                shakeOffsetYAnimatable.animateTo(0f, tween(150))
            }
        }
    }

    // Reacts to state transitions set by the pointer loop; jobs are launched on `coroutineScope`,
    // so they keep running after a later state change restarts this effect.
    LaunchedEffect(pressState, finalImageDisplayDurationMillis) {
        when (pressState) {
            LongPressState.Finished -> {
                // X and Y are reset one after the other in a single coroutine, so the full reset
                // can take up to 300 ms.
                coroutineScope.launch {
                    if (shakeOffsetXAnimatable.value != 0f) {
                        shakeOffsetXAnimatable.animateTo(0f, tween(150))
                    }
                    if (shakeOffsetYAnimatable.value != 0f) {
                        shakeOffsetYAnimatable.animateTo(0f, tween(150))
                    }
                }
                // The flip runs concurrently with the shake reset, taking 300 ms to reach 180°.
                coroutineScope.launch {
                    if (flipRotationAnim.value != 180f) {
                        flipRotationAnim.animateTo(
                            targetValue = 180f,
                            animationSpec = tween(durationMillis = FLIP_ANIMATION_DURATION_MILLIS, easing = FastOutSlowInEasing)
                        )
                    }
                }
                // Call onFinished if still in Finished state
                if (pressState == LongPressState.Finished) {
                    // The 650 ms delay starts alongside the 300 ms flip, so `onFinished` fires
                    // about 350 ms after the final image is fully facing the user.
                    coroutineScope.launch {
                        kotlinx.coroutines.delay(DELAY_AFTER_FINISHED_MILLIS)
                        onFinished()
                    }
                }
            }
            LongPressState.Idle -> {
                // Only reset if not already at 0 to avoid unnecessary animations
                if (animationProgress.value != 0f) {
                    coroutineScope.launch { animationProgress.animateTo(0f, tween(200)) }
                }
                if (flipRotationAnim.value != 0f) {
                    coroutineScope.launch { flipRotationAnim.animateTo(0f, tween(200)) }
                }
                if (shakeOffsetXAnimatable.value != 0f || shakeOffsetYAnimatable.value != 0f) {
                    coroutineScope.launch {
                        shakeOffsetXAnimatable.animateTo(0f, tween(150))
                    }
                    coroutineScope.launch {
                        shakeOffsetYAnimatable.animateTo(0f, tween(150))
                    }
                }
            }
            LongPressState.Pressing -> {
                // Nothing to do while pressing; the flip starts once the state becomes Finished
            }
        }
    }

    // The outer box reserves room for the halo ring on both sides, e.g. 160 + 2 × 62 = 284 dp.
    val containerModifier = modifier
        .size(imageContainerSize + haloOuterRadiusAddition * 2)

    // Linear blend from 1 to the final scale, e.g. progress 0.5 with a 1.575 target gives 1.2875.
    val baseScaleFactor = lerp(INITIAL_SCALE, calculatedFinalScale, animationProgress.value)

    // The layer wraps the halo as well as the image, so scaling, shaking and floating move both
    // together.
    val imageAndHaloTransitionModifier = containerModifier.graphicsLayer {
        var finalScaleX = baseScaleFactor
        var finalScaleY = baseScaleFactor
        var _translationX = 0f
        var _translationY = 0f

        // Shake effect when pressing and enlarging
        if (pressState == LongPressState.Pressing && animationProgress.value > 0f && animationProgress.value < 1f) {
            val t_intensity = animationProgress.value // Raw progress [0,1]
            // Bell curve that is 0 at the ends and 1 at the middle, e.g. progress 0.25 gives
            // 0.1875 × 4 = 0.75, so the shake ramps up and settles smoothly.
            val plateau_intensity = (t_intensity * (1f - t_intensity) * 4f).coerceIn(0f, 1f)
             _translationX = shakeOffsetXAnimatable.value * plateau_intensity
             _translationY = shakeOffsetYAnimatable.value * plateau_intensity
            // Scaling during shake is handled solely by baseScaleFactor derived from animationProgress
        }

        // Idle float effect when not pressing and not yet enlarged
        if (pressState == LongPressState.Idle && animationProgress.value == 0f) {
            finalScaleX *= animatedIdleScale
            finalScaleY *= animatedIdleScale
            _translationY = animatedIdleTranslationY
        }

        // Uniform scale applied here
        scaleX = finalScaleX
        scaleY = finalScaleY
         this.translationX = _translationX
         this.translationY = _translationY
    }

    val haloDrawingModifier = imageAndHaloTransitionModifier.drawBehind {
        // The radius equals half the outer box size (80 + 62 = 142 dp here), so the gradient fades
        // to transparent at the box edge.
        val maxRadius = (imageContainerSize.toPx() / 2) + haloOuterRadiusAddition.toPx() // Use the outer radius addition

        drawCircle(
            brush = Brush.radialGradient(
                colors = listOf(
                    haloColor,
                    haloColor.copy(alpha = 0f)
                ),
                center = center,
                radius = maxRadius
            ),
            radius = maxRadius,
            center = center
        )
    }

    // Keyed on Unit, so the gesture loop is installed once; it reads the current state values on
    // each touch.
    val pointerAndFlipModifier = haloDrawingModifier.pointerInput(Unit) {
        while (true) {
            awaitPointerEventScope {
                awaitFirstDown()
                // After completion, further touches are ignored; returning ends only this pass and
                // the loop waits for the next touch-down.
                if (pressState == LongPressState.Finished) return@awaitPointerEventScope
                pressState = LongPressState.Pressing
                vibrationJob?.cancel()
                // Repeats a long-press haptic every 100 ms, about ten pulses over a full
                // one-second hold.
                vibrationJob = coroutineScope.launch {
                    while (isActive) {
                        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                        kotlinx.coroutines.delay(VIBRATION_INTERVAL_MILLIS)
                    }
                }
                // Runs for the full 1000 ms if the finger stays down; reaching the end stops
                // haptics and sets Finished, which triggers the flip effect.
                val progressJob = coroutineScope.launch {
                    animationProgress.animateTo(
                        targetValue = 1f,
                        animationSpec = tween(durationMillis = LONG_PRESS_DURATION_MILLIS.toInt(), easing = LinearEasing)
                    )
                    vibrationJob?.cancel()
                    vibrationJob = null
                    pressState = LongPressState.Finished
                }
                // Suspends until the finger lifts or the gesture is cancelled, whichever comes
                // first.
                waitForUpOrCancellation()
                // If progress already completed, the state is Finished and the release changes
                // nothing; only an early release cancels and resets to Idle.
                if (pressState == LongPressState.Pressing) {
                    progressJob.cancel()
                    vibrationJob?.cancel()
                    vibrationJob = null
                    pressState = LongPressState.Idle
                }
            }
        }
    }

    // Mirror the image once the flip has passed the edge-on point and the back face is showing
    val shouldApplyMirrorForCurrentImage = flipRotationAnim.value > 90f

    // Clipping the outer box to a circle trims the halo square to the circular glow.
    Box(
        modifier = pointerAndFlipModifier.clip(CircleShape),
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = Modifier
                .size(imageContainerSize)
                .graphicsLayer {
                    rotationY = flipRotationAnim.value
                    // A camera distance above the default reduces the perspective stretch of the
                    // near edge during the Y rotation.
                    cameraDistance = 96f
                }
                .clip(CircleShape)
                .background(Color.Transparent),
            contentAlignment = Alignment.TopStart
        ) {
            // `Crop` fills the circular container fully, cutting any part of the drawable that
            // does not fit its square.
            Image(
                painter = painterResource(id = currentDisplayImageRes),
                contentDescription = if (currentDisplayImageRes == initialImageRes) "Initial Image" else "Final Image",
                modifier = Modifier
                    .fillMaxSize()
                    .then(if (shouldApplyMirrorForCurrentImage) Modifier.mirror() else Modifier),
                contentScale = ContentScale.Crop
            )
        }
    }
}

/**
 * Length of the hold needed to complete, converted to Int for the `tween` duration.
 */
private const val LONG_PRESS_DURATION_MILLIS = 1000L
private const val VIBRATION_INTERVAL_MILLIS = 100L
/**
 * Flip time from 0° to 180°; the 650 ms finish delay is measured from the same start.
 */
private const val FLIP_ANIMATION_DURATION_MILLIS = 300
/**
 * In dp; converted to pixels per density where it is used.
 */
private const val MAX_SHAKE_OFFSET_DP_VALUE = 25f
private const val SHAKE_ANIMATION_DURATION_MILLIS = 80 // Duration for each shake animation step
private val IDLE_FLOAT_TRANSLATION_Y_DP = 4.dp
private const val IDLE_FLOAT_SCALE_AMOUNT = 0.02f
/**
 * Full idle cycle; each tween uses half of it because the reverse repeat runs the other half.
 */
private const val IDLE_FLOAT_DURATION_MILLIS = 2500
private const val SHAKE_TARGET_UPDATE_MILLIS = 100 // How often the shake target updates
private const val DELAY_AFTER_FINISHED_MILLIS = 650L
/**
 * Scale of the image at rest, the start point for the enlargement and the centre of the idle
 * float.
 */
private const val INITIAL_SCALE = 1f // Used as a baseline
