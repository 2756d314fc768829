/*
 * Holds one immutable snapshot of the AI chapter chat screen, covering lock status, discipline and
 * content-type choices, input method, generator config, typed text and user profile; a changed
 * copy gives the next state.
 */
package com.jaldevan.balthazar.android.ui.ai.chat

import com.jaldevan.balthazar.android.ai.model.AIChapterGeneratorConfig
import com.jaldevan.balthazar.android.ai.model.AIChapterInputMethod
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.core.service.ContentLockStatus

data class AIChapterChatUIState(
    val lockStatus: ContentLockStatus,
    val disciplines: List<Category>,
    val selectedDisciplineId: String?,
    val availableContentTypes: List<Pair<String, String>>,
    val selectedContentTypes: Set<String> = emptySet(),
    val selectedMethod: AIChapterInputMethod? = null,
    val aiChapterGenerationConfig: AIChapterGeneratorConfig,
    val inputDataReady: Boolean = false,
    // Saisie utilisateur
    val textInput: String? = null,
    // User profile
    val userAvatarMediaId: String?,
    val userName: String?,
)
