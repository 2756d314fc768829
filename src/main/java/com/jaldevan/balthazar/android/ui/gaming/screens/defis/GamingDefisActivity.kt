/*
 * Activity for the challenges screen: it builds its view model through the gaming factory, colours
 * the toolbar and status bar, sets the titled Compose content, then asks the view model to load
 * data. Callers start it through the companion's intent builder.
 */
package com.jaldevan.balthazar.android.ui.gaming.screens.defis

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.gaming.screens.GamingViewModelsFactory

class GamingDefisActivity : BaseComposeActivity(), ColorableContext {
    private val viewModel: GamingDefisViewModel by viewModels { GamingViewModelsFactory() }
    /**
     * Lazy, so the colour is only worked out on first read, which may be during the toolbar
     * refresh in onCreate.
     */
    override val customColorCode by lazy { initCustomColor(null, AppThemeManager.alternateColorCode) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        refreshToolbarAndStatusBarColor(this, null)
        setContentWithTitle(viewModel = viewModel, title = "TODO : Défis") {
            GamingDefisScreen(viewModel = viewModel)
        }

        // Runs after the content is set and again on each onCreate, including recreation.
        viewModel.loadData()
    }

    companion object {
        fun getStartingIntent(context: Context): Intent {
            return Intent(context, GamingDefisActivity::class.java)
        }
    }

    override fun isConnectedActivity(): Boolean {
        return true
    }
}
