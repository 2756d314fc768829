package com.jaldevan.balthazar.android.ui.gaming.screens.streak

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.gaming.screens.GamingViewModelsFactory

class GamingStreakDetailsActivity : BaseComposeActivity(), ColorableContext {
    /**
     * Resolved lazily on first access, so the theme manager is read only when the colour is
     * needed.
     */
    override val customColorCode: String by lazy {
        AppThemeManager.getAlternateColorCode()
    }
    private val viewModel: GamingStreakDetailsViewModel by viewModels {
        GamingViewModelsFactory()
    }

    companion object {
        fun getStartingIntent(context: Context): Intent {
            return Intent(context, GamingStreakDetailsActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies the colour before any content is set.
        refreshToolbarAndStatusBarColor(this, null)
        setContentWithTitle(viewModel, getString(R.string.gaming_streakScreen_title)) {
            StreakDetailsScreen(viewModel)
        }
        // Loading starts after the content is set, so the screen is already observing the view
        // model when data arrives.
        viewModel.loadData()
    }

    /**
     * Returning true marks this screen as one that needs a connected session.
     */
    override fun isConnectedActivity(): Boolean {
        return true
    }
}
