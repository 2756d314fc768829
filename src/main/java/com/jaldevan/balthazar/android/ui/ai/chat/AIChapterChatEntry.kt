package com.jaldevan.balthazar.android.ui.ai.chat

import java.util.Date

/**
 * One entry of the AI chapter creation chat. The view model adds at most one entry of each type;
 * alreadyAnimated is set on the instance once the entry has appeared, so a recomposition does not
 * replay its animation.
 */
class AIChapterChatEntry(
    val type: Type,
    val timestamp: Date,
    var alreadyAnimated: Boolean? = null
) {

    enum class Type {
        DISCIPLINES_INTRO,
        DISCIPLINE_GRID,
        DISCIPLINE_SELECTED,
        INPUT_METHOD_INTRO,
        INPUT_METHOD_SELECT,
        CAMERA_SELECT,
        GALLERY_SELECT,
        FILES_SELECT,
        TEXT_INPUT_VALIDATED,
        CONTENT_TYPES_INTRO,
        GENERATING_INTRO,
        GENERATING_ERROR,
        GENERATED_SUCCESS_INTRO_1,
        GENERATED_SUCCESS_INTRO_2,
        GENERATED_SUCCESS_CHAPTER
    }

    /**
     * Animation step of a message entry: the thinking dots first, then the typed text.
     */
    enum class State {
        THINKING,
        TYPING
    }
}
