package com.jaldevan.balthazar.android.ui.ads.interstitial

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.activity.viewModels
import androidx.core.view.WindowInsetsControllerCompat

import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.CourseAndQuizViewModelsFactory

class InterstitialAdActivity : BaseComposeActivity() {

    /**
     * The view model comes from the shared course-and-quiz factory, so it must be one of the types
     * that factory can build.
     */
    private val viewModel: InterstitialAdViewModel by viewModels {
        CourseAndQuizViewModelsFactory()
    }

    companion object {

        /**
         * The intent carries no extras; the screen gets everything it shows from the view model.
         */
        fun getInterstitialAdStartingIntent(context: Context) = Intent(context, InterstitialAdActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val backgroundColor = AppThemeManager.getQuizBackgroundColorForContext(this)
        window.statusBarColor = backgroundColor
        // The status bar takes the quiz background color, so its icons are set dark to stay
        // visible on that light background.
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
        setContentWithoutToolbar(viewModel) {
            InterstitialAdScreen(viewModel = viewModel, backgroundColor)
        }
    }

    override fun isConnectedActivity(): Boolean {
        return true
    }

    override fun isHighPriorityActivity(): Boolean {
        return true
    }
}
