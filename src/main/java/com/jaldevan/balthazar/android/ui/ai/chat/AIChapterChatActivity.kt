/*
 * Hosts the AI chapter chat. The view model comes from AIViewModelsFactory, and onCreate sets the
 * Compose content under the label's title. The screen's confirm-exit callback finishes the
 * activity, which ends the chat.
 */
package com.jaldevan.balthazar.android.ui.ai.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.jaldevan.balthazar.android.ui.ai.AIViewModelsFactory
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.jaldevan.R

/**
 * Hosts the AI chapter creation chat; confirming the exit closes the screen.
 */
class AIChapterChatActivity : BaseComposeActivity() {

    /**
     * viewModels creates this lazily on first access and keeps it across configuration changes, so
     * onCreate gets the same instance after a rotation.
     */
    private val viewModel: AIChapterChatViewModel by viewModels { AIViewModelsFactory() }

    companion object {
        fun getStartingIntent(context: Context): Intent {
            return Intent(context, AIChapterChatActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentWithTitle(viewModel, title = getLabel(R.string.aiNomad)) {
            AIChapterChatScreen(viewModel, onConfirmExitClicked = { finish() })
        }
    }

    override fun isHighPriorityActivity(): Boolean = true
}
