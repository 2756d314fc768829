/*
 * An activity that hosts the profiling school basket screen without a toolbar, under a white
 * status bar. When the screen closes, the activity finishes.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket.postProfiling

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.compose.runtime.remember
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity

class ProfilingSchoolBasketActivity: BaseComposeActivity() {

    companion object {
        /**
         * Callers open the screen with this intent, which carries no extras.
         */
        fun getStartingIntent(context: Context): Intent {
            return Intent(context, ProfilingSchoolBasketActivity::class.java)
        }
    }

    override fun isHighPriorityActivity(): Boolean = true

    override fun isConnectedActivity(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.statusBarColor = android.graphics.Color.WHITE
        // The light-status-bar flag draws the status icons dark, so they stay visible on the white
        // bar.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        // The close callback is remembered with the activity as its key, so the screen receives
        // the same lambda across recompositions.
        setContentWithoutToolbar(null, screenContent = {
            val activity = this

            val onClose: () -> Unit = remember(activity) { { activity.finish() } }

            ProfilingSchoolBasketScreen(onClose = onClose)
        })
    }

}
