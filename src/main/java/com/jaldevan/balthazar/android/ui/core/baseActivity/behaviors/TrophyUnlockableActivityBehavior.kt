package com.jaldevan.balthazar.android.ui.core.baseActivity.behaviors

import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.gamification.service.ITrophyService
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.main.trophies.dialog.unlock.DialogTrophiesUnlocked
import java.lang.ref.WeakReference

/**
 * When a connected screen comes back to the front and trophies were unlocked that the member has
 * not seen yet, shows the unlocked-trophies screen over it. Does nothing without the trophies
 * feature.
 */
class TrophyUnlockableActivityBehavior(targetActivity: BaseActivity) : IActivityBehavior {

    private val activityRef = WeakReference(targetActivity)

    private val trophyService: ITrophyService? by lazy {
        ServiceProvider.getOptionalFeatureService(FeatureOptional.TROPHIES) as ITrophyService?
    }

    private var trophiesView: ComposeView? = null

    override fun onActivityState(newState: ActivityState) {
        if (newState != ActivityState.RESUME || trophiesView != null) return
        val activity = activityRef.get() ?: return
        val uiState = TrophiesUnlockedUIState(trophyService?.getTrophyUnlockedToDisplay()?.firstOrNull())
        if (uiState.firstTrophyUnlockedId == null) return

        val view = ComposeView(activity)
        view.init {
            DialogTrophiesUnlocked(onClosed = {
                (view.parent as? ViewGroup)?.removeView(view)
                trophiesView = null
            })
        }
        activity.addContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        trophiesView = view
    }
}
