/*
 * Queues one-time tips and shows them one at a time as balloon popups, attached either to an
 * Android View or to a composable. Callers add tips to the shared in-memory queue and then call
 * startTipkitsDisplayForScreen. After an optional delay, that call shows the queue head; on each
 * dismissal the tip is removed, its id is recorded as displayed in private shared preferences, and
 * the next tip is shown. Tips in DISABLED_TIPS or already recorded are not shown. A compose tip
 * can appear only after withTipkitCompose has stored a balloon window in its state.
 */
package com.jaldevan.balthazar.android.ui.core.utils

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.LifecycleOwner
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.compose.utils.clickableUnbound
import com.skydoves.balloon.ArrowPositionRules
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation
import com.skydoves.balloon.BalloonSizeSpec
import com.skydoves.balloon.compose.Balloon
import com.skydoves.balloon.compose.BalloonWindow
import com.skydoves.balloon.compose.rememberBalloonBuilder
import timber.log.Timber
import java.util.LinkedList

/**
 * Both add methods drop these ids, so they never reach the queue; the TIP_SPONSORINFO_* entries
 * and TIP_MYFUTURE_BOX_SCHOOLS remain eligible.
 */
private val DISABLED_TIPS = listOf(
        TipkitID.TIP_GRADE_SIMULATOR,
        TipkitID.TIP_GAMING_STREAK,
        TipkitID.TIP_GAMING_ROOM,
        TipkitID.TIP_SEARCH,
        TipkitID.TIP_STATS,
        TipkitID.TIP_DAILY_QUIZ_MAIN_CONTENT,
        TipkitID.TIP_PREMIUM_ESSENTIALS,
        TipkitID.TIP_DAILY_QUIZ_DISCIPLINE,
)

object TipkitManager {

    // Created lazily from the first non-null context and reused on every later call, whatever
    // context is passed then.
    private var sharedPreferences: SharedPreferences? = null

    // Shared by all screens and holding at most one entry per TipkitID; the head stays queued
    // while it is on screen and is removed only on dismissal.
    private val tipkitsQueue = LinkedList<INomadTipkit>()

    /* ----------------------------------- */
    // region Public methods
    /* ----------------------------------- */

    /**
     * Add TipkitXML to the Queue that will be display in the next [startTipkitsDisplayForScreen] call.
     */
    fun addTipkitXMLToQueue(tipkit: TipkitXML) {
        // A duplicate id is ignored even if the new instance has a different anchor or text.
        if (tipkitsQueue.any { it.id() == tipkit.id })
            return

        // The displayed check uses the anchor's context; with a null anchor and no cached
        // preferences it reads false, so the tip is still queued and doShowTipkit settles it
        // later.
        if (!isTipkitAlreadyDisplayed(tipkit.anchor?.context, tipkit.id()) &&
            DISABLED_TIPS.contains(tipkit.id).not()) {
            tipkitsQueue.add(tipkit)
        }
    }

    /**
     * See [addTipkitXMLToQueue]
     */
    fun addTipkitComposeToQueue(tipkit: TipkitCompose) {
        // There is no displayed check here because a compose tip carries no context; doShowTipkit
        // checks it when the tip reaches the head.
        if (tipkitsQueue.any { it.id() == tipkit.id })
            return

        if (DISABLED_TIPS.contains(tipkit.id).not()) {
            tipkitsQueue.add(tipkit)
        }
    }

    /**
     * Show the [INomadTipkit]s of the Queue one after the other, skipping those already displayed.
     * The [lifecycleOwner] param can be null; for a TipkitXML the context is then used if it is a LifecycleOwner.
     */
    fun startTipkitsDisplayForScreen(context: Context, lifecycleOwner: LifecycleOwner?, delayInMS: Long = 0,
                               onLastTipkitDismissed: (() -> Unit)? = null) {
        try {
            // The no-argument Handler binds to the calling thread's Looper, so the caller needs a
            // thread that has one; otherwise the constructor throws and only an error is logged.
            val handler = Handler()
            handler.postDelayed({
                doConsumeNextTipkitInQueue(context, lifecycleOwner, onLastTipkitDismissed = onLastTipkitDismissed)
            }, delayInMS)
        } catch (exception: Exception) {
            Timber.e("Error displaying Tip")
        }
    }

    // Empties only the in-memory queue; ids already recorded in preferences are kept.
    fun resetTipkitsQueue() {
        tipkitsQueue.clear()
    }

    /**
     * See [TipkitCompose]
     */
    fun initTipkitComposeState(tipkitComposeState: Any?) : ITipkitComposeState = BalloonWindowWrapper(tipkitComposeState as? BalloonWindow)

    // Hosts composable as the balloon anchor but does not show the balloon; it only hands the
    // window to doShowTipkit through the tip's state. Styling mirrors createBalloonForTipkitXML,
    // except that the width wraps its content instead of using a screen ratio.
    @Composable
    fun withTipkitCompose(tipkitCompose: TipkitCompose, composableModifier: Modifier = Modifier, composable: @Composable () -> Unit) {
        val builder = rememberBalloonBuilder {
            setArrowSize(10)
            setArrowPosition(0.5f)
            setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
            setArrowColor(android.graphics.Color.BLACK)
            setWidth(BalloonSizeSpec.WRAP)
            setHeight(BalloonSizeSpec.WRAP)
            setMarginHorizontal(8)
            setElevation(8)
            setCornerRadius(8f)
            setBackgroundColorResource(R.color.colorCardBackgroundOpaque)
            setBalloonAnimation(BalloonAnimation.CIRCULAR)
        }

        // Writes the window into the tip's BalloonWindowWrapper so doShowTipkit can show it later;
        // a null state or a state of another type is left untouched.
        val setBalloonWindowLambda = remember<(BalloonWindow) -> Unit>(tipkitCompose) {
            {
                (tipkitCompose.tipkitComposeState as? BalloonWindowWrapper)?.balloonWindow = it
            }
        }
        // Dismissing by tapping the content or the close button fires the listener set in
        // doShowTipkit, which advances the queue.
        Balloon(
            modifier = composableModifier,
            builder = builder,
            onBalloonWindowInitialized = setBalloonWindowLambda,
            balloonContent = {
                val onCloseClick = remember<() -> Unit>(tipkitCompose) {
                    {
                        (tipkitCompose.tipkitComposeState as? BalloonWindowWrapper)?.balloonWindow?.dismiss()
                    }
                }
                Column(modifier = Modifier
                    .fillMaxWidth(0.99f)
                    .wrapContentHeight()
                    .clickableUnbound(onClick = onCloseClick),
                    verticalArrangement = Arrangement.Top) {
                    Column(modifier = Modifier.padding(all = 20.dp), verticalArrangement = Arrangement.Top) {
                        Row(modifier = Modifier, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                            Icon(painter = painterResource(id = tipkitCompose.iconResId),
                                contentDescription = null,
                                modifier = Modifier.size(24.dp))
                            Text(text = tipkitCompose.title,
                                modifier = Modifier
                                    .padding(start = 12.dp, end = 12.dp)
                                    .weight(1F, true),
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold,
                            )
                            val onCloseButtonClick = remember<() -> Unit>(tipkitCompose) {
                                 {
                                    (tipkitCompose.tipkitComposeState as? BalloonWindowWrapper)?.balloonWindow?.dismiss()
                                }
                            }
                            IconButton(onClick = onCloseButtonClick, modifier = Modifier.align(alignment = Alignment.Top).size(30.dp)) {
                                Icon(painter = painterResource(R.drawable.ic_close_white_24dp),
                                    tint = Color.DarkGray,
                                    contentDescription = stringResource(R.string.common_alert_closeButton_text),
                                    modifier = Modifier
                                        .size(20.dp)
                                        .align(alignment = Alignment.Top))
                            }
                        }

                        Spacer(modifier = Modifier.size(14.dp))
                        Text(
                            text = tipkitCompose.message,
                            fontSize = 15.sp,
                        )
                        Spacer(modifier = Modifier.size(10.dp))
                    }
                }
            },
            content = {
                composable()
            }
        )
    }




    /**
     * Clear all saved Tipkits
     */
    fun clearTipkitsDisplayedSaved(context: Context) {
        // Removes every recorded id, so all tips not in DISABLED_TIPS can be shown again; the
        // queue itself is not touched.
        getSharedPreferences(context)?.edit()?.clear()?.apply()
    }

    // endregion

    /* ----------------------------------- */
    // region private methods
    /* ----------------------------------- */
    private fun doConsumeNextTipkitInQueue(context: Context, lifecycleOwner: LifecycleOwner?, onLastTipkitDismissed: (() -> Unit)?) {
        // peek rather than poll keeps the visible tip queued, so add calls still see its id. The
        // dismissal callback removes the tip, saves it and recurses, which chains through the
        // queue until it is empty and onLastTipkitDismissed runs.
        try {
            val tipkitToDisplay = tipkitsQueue.peek()
            if (tipkitToDisplay != null) {

                Timber.d("next tip to show = ${tipkitToDisplay.id()}")
                doShowTipkit(context, tipkitToDisplay, lifecycleOwner) {
                    tipkitsQueue.remove(tipkitToDisplay)
                    Timber.d("tip ${tipkitToDisplay.id()}  dismissed. Remaining in queue = ${tipkitsQueue.map { it.id() }}")
                    saveTipkitDisplayed(context, tipkitToDisplay.id())
                    // Example: with queue [A, B] and A already recorded, A is dismissed at once
                    // and B is shown; after B is dismissed, the empty queue triggers
                    // onLastTipkitDismissed.
                    doConsumeNextTipkitInQueue(context, lifecycleOwner, onLastTipkitDismissed)
                }

            }
            else
                onLastTipkitDismissed?.invoke()
        } catch (exception: Exception) {
            Timber.e("Error displaying Tip")
        }
    }

    private fun doShowTipkit(context: Context, tipkit: INomadTipkit, lifecycleOwner: LifecycleOwner?, onDismissed:() -> Unit) {
        // An already-recorded tip goes straight to onDismissed, which removes and re-saves it
        // synchronously, so a run of recorded tips is skipped within one call.
        if (isTipkitAlreadyDisplayed(context, tipkit.id())) {
            onDismissed()
            return
        }

        if (tipkit is TipkitXML) {
            tipkit.anchor?.let {
                // The owner ties the popup to the screen's lifecycle; null is passed when neither
                // source provides one.
                val lifecycle = lifecycleOwner ?: (context as? LifecycleOwner)
                val balloonTip = createBalloonForTipkitXML(context, lifecycle, tipkit)
                balloonTip.setOnBalloonDismissListener {
                    onDismissed()
                }

                // Posting defers the visibility check and the show until the anchor's already
                // queued work, such as pending layout, has run.
                it.post {
                    try {
                        // An anchor that is not visible counts as dismissed, so its tip is also
                        // recorded as displayed and is skipped from then on.
                        if (tipkit.anchor!!.visibility == View.VISIBLE)
                            balloonTip.showAlignBottom(tipkit.anchor!!)
                        else
                            onDismissed()
                    } catch (exception: Exception) {
                        Timber.e("Error displaying Tip")
                        onDismissed()
                    }
                }

            } ?: onDismissed()

        } else if (tipkit is TipkitCompose) {
            // The window is the one stored by withTipkitCompose; when none is available, the tip
            // is treated as dismissed and recorded, like an invisible XML anchor.
            val balloonWindow = (tipkit.tipkitComposeState?.wrappedState) as? BalloonWindow

            if (balloonWindow != null) {
                try {
                    balloonWindow.setOnBalloonDismissListener {
                        onDismissed()
                    }
                    balloonWindow.showAlignBottom()
                } catch (exception: Exception) {
                    Timber.e("Error displaying Tip")
                    onDismissed()
                }

            } else {
                onDismissed()
            }
        }
    }

    private fun createBalloonForTipkitXML(context: Context, lifecycleOwner: LifecycleOwner?, tipkit: TipkitXML): Balloon {
        // Width is a ratio of the screen width; the remaining settings match the compose balloon's
        // styling.
        val isTablet = TabletUtils.isTablet(context)

        val widthMultiplier = if (isTablet)
            0.4f // On tablets we occupy 40%
        else
            0.9f // On phone we occupy 90%

        val balloon = Balloon.Builder(context)
            .setWidthRatio(widthMultiplier)
            .setArrowSize(10)
            .setArrowPosition(0.5f)
            .setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
            .setArrowColor(android.graphics.Color.BLACK)
            .setHeight(BalloonSizeSpec.WRAP)
            .setMarginHorizontal(8)
            .setElevation(8)
            .setCornerRadius(8f)
            .setBackgroundColorResource(R.color.colorCardBackgroundOpaque)
            .setBalloonAnimation(BalloonAnimation.CIRCULAR)
            .setLifecycleOwner(lifecycleOwner)
            .setLayout(R.layout.layout_tipkit)
            .build()

        val layout = balloon.getContentView()
        val titleView = layout.findViewById<TextView>(R.id.txt_title)
        // layout_tipkit must contain txt_title, txt_message and icon; a missing view throws here
        // through !!, and the exception reaches the try block in doConsumeNextTipkitInQueue.
        titleView!!.text = tipkit.title
        val messageView = layout.findViewById<TextView>(R.id.txt_message)
        messageView!!.text = tipkit.message
        val iconView = layout.findViewById<ImageView>(R.id.icon)
        iconView!!.setImageResource(tipkit.iconResId)

        // The close button is optional in the layout; a tap anywhere on the content dismisses
        // either way, firing the listener set in doShowTipkit.
        val closeLayout = layout.findViewById<View>(R.id.btn_close)
        closeLayout?.setOnClickListener {
            balloon.dismiss()
        }
        layout.setOnClickListener {
            balloon.dismiss()
        }

        return balloon
    }

    private fun saveTipkitDisplayed(context: Context, tipkitId: TipkitID) {
        // The key is the enum name, so renaming a TipkitID entry makes its tip show again.
        getSharedPreferences(context)?.edit()?.putBoolean(tipkitId.name, true)?.apply()
    }

    private fun isTipkitAlreadyDisplayed(context: Context?, tipkitId: TipkitID) : Boolean {
       // Reads false when no preferences are available, so an unknown state counts as not yet
       // displayed.
       return getSharedPreferences(context)?.getBoolean(tipkitId.name, false ) ?: false
    }

    private fun getSharedPreferences(context: Context?) : SharedPreferences? {
        // The application context is used so the cached preferences hold no reference to an
        // Activity.
        if (sharedPreferences == null) {
            sharedPreferences = context?.applicationContext?.getSharedPreferences("PREFS_TIPKITS", Context.MODE_PRIVATE)
        }
        return sharedPreferences
    }
    // endregion
}
