package com.jaldevan.balthazar.android.ui.ai.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.jaldevan.balthazar.android.ui.ai.AIViewModelsFactory
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity

/**
 * Hosts the chat in which the member asks for a new AI chapter.
 */
class AIChapterChatActivity : BaseComposeActivity() {

    private val viewModel: AIChapterChatViewModel by viewModels { AIViewModelsFactory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentWithoutToolbar(viewModel) {
            AIChapterChatScreen(viewModel = viewModel, onConfirmExitClicked = { finish() })
        }
    }

    companion object {
        fun getStartingIntent(context: Context): Intent = Intent(context, AIChapterChatActivity::class.java)
    }
}
