package com.jaldevan.balthazar.android.content.progressionsV2

/**
 * Old QUIZ to remove. Kept only for progressions migration for v7.0
 */
@Deprecated("Old QUIZ to remove. Kept only for progressions migration for v7.0")
interface IQuestionProgression {

    /**
     * Key of this question progression.
     */
    fun id(): String

    fun isAnswered(): Boolean
}
