package com.jaldevan.balthazar.android.ui.ai.intro

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.material3.Scaffold
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.getColorDarkBackground
import com.jaldevan.balthazar.android.ui.core.compose.theme.toColorCode

class AIChapterIntroScreen : BaseComposeActivity(), ColorableContext {

    companion object {
        fun getStartingIntent(context: Context): Intent {
            return Intent(context, AIChapterIntroScreen::class.java)
        }
    }
    /**
     * Lazy so the theme colour is read only when first asked for, once the activity can resolve
     * it.
     */
    override val customColorCode: String by lazy { getColorDarkBackground().toColorCode() }
    override fun isHighPriorityActivity(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        // The superclass is named explicitly because this class also implements ColorableContext;
        // the qualifier selects BaseComposeActivity's onCreate.
        super<BaseComposeActivity>.onCreate(savedInstanceState)
        // Runs before setContent so the toolbar and status bar take customColorCode from the first
        // frame.
        refreshToolbarAndStatusBarColor(this, null)

        setContent {
            AppTheme {
                // The Scaffold padding is ignored, so the intro view draws under any insets
                // itself.
                Scaffold() { _ ->
                    IntroNomadIAScreenView(onClosePressed = { finish() })
                }
            }
        }
    }
}
