/*
 * Hosts the coaching stats screen. onCreate sets titled Compose content that shows a
 * CoachingResultsScreen bound to one CoachingResultsViewModel. Results are reloaded each time the
 * activity starts, and again whenever a library book switch is posted on the EventBus while the
 * activity is started.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.results

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.jaldevan.balthazar.android.library.events.LibraryBookSwitchedEvent
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.main.coaching.CoachingViewModelsFactory
import com.jaldevan.jaldevan.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CoachingStatsAndResultsActivity: BaseComposeActivity() {

    companion object {
        fun getStartingIntent(context: Context): Intent {
            return Intent(context, CoachingStatsAndResultsActivity::class.java)
        }
    }

    /**
     * Created lazily through CoachingViewModelsFactory, and kept by the androidx ViewModel store
     * across configuration changes.
     */
    private val viewModel: CoachingResultsViewModel by viewModels {
        CoachingViewModelsFactory()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentWithTitle(viewModel,
            getLabel(this, R.string.courseAndQuizDisciplineListScreen_statsButton_text,
            )
        ) {
            CoachingResultsScreen(
                viewModel
            )
        }
    }

    override fun isConnectedActivity(): Boolean {
        return true
    }

    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop means book-switch events reach this
        // activity only while it is started.
        EventBus.getDefault().register(this)
        viewModel.loadResults(null, null)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLibraryBookContentSwitched(event: LibraryBookSwitchedEvent) {
        viewModel.loadResults(null, null)
    }

}
