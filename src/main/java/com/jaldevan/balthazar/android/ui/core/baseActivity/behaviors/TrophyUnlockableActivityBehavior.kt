package com.jaldevan.balthazar.android.ui.core.baseActivity.behaviors

import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.gamification.events.TrophiesUnlockedToDisplayEvent
import com.jaldevan.balthazar.android.gamification.service.ITrophyService
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.main.trophies.dialog.unlock.DialogTrophiesUnlocked
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * When a connected screen comes back to the front and trophies were unlocked that the member has
 * not seen yet, or while it is in front and the server tells of a trophy won
 * ([TrophiesUnlockedToDisplayEvent]), shows the unlocked-trophies screen over it. Does nothing
 * without the trophies feature.
 */
class TrophyUnlockableActivityBehavior(targetActivity: BaseActivity) : IActivityBehavior {

    private val activityRef = WeakReference(targetActivity)

    private val trophyService: ITrophyService? by lazy {
        ServiceProvider.getOptionalFeatureService(FeatureOptional.TROPHIES) as ITrophyService?
    }

    private var trophiesView: ComposeView? = null

    override fun onActivityState(newState: ActivityState) {
        when (newState) {
            ActivityState.RESUME -> {
                show(TrophiesUnlockedUIState(trophyService?.getTrophyUnlockedToDisplay()?.firstOrNull()))
                if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
            }
            ActivityState.PAUSE -> EventBus.getDefault().unregister(this)
            else -> {}
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onTrophiesUnlocked(event: TrophiesUnlockedToDisplayEvent) {
        // A screen on its way out leaves the event to the next one.
        if (activityRef.get()?.isFinishing != false) return
        EventBus.getDefault().removeStickyEvent(event)
        show(TrophiesUnlockedUIState(event.firstTrophyUnlockedId))
    }

    private fun show(uiState: TrophiesUnlockedUIState) {
        if (trophiesView != null || uiState.firstTrophyUnlockedId == null) return
        val activity = activityRef.get() ?: return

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
