package com.jaldevan.balthazar.android.ui.gaming.screens.levels

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.activity.viewModels

import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.gaming.screens.GamingViewModelsFactory

class GamingLevelsActivity : BaseComposeActivity(), ColorableContext {

    companion object {
        fun getStartingIntent(context: Context): Intent {
            return Intent(context, GamingLevelsActivity::class.java)
        }
    }

    /**
     * Resolved lazily on first access, so the alternate color code is read when the toolbar is
     * first colored, not at construction.
     */
    override val customColorCode: String? by lazy { initCustomColor(null, AppThemeManager.getAlternateColorCode()) }
    override fun isConnectedActivity() = true
    private val viewModel: GamingLevelsViewModel by viewModels {
        GamingViewModelsFactory()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before content is set so the toolbar and status bar already carry the custom color
        // on first frame.
        refreshToolbarAndStatusBarColor(this, null)
        setContentWithTitle(
            viewModel,
            getString(R.string.gaming_gamingRoomScreen_title)
        ) {
            GamingLevelsScreen(viewModel)
        }
        // Loading starts after the screen is attached; it runs on every onCreate, including after
        // configuration changes, against the same retained view model.
        viewModel.loadData()
    }
}
