package com.jaldevan.balthazar.android.content.progressionsV2

/**
 * Old QUIZ to remove. Kept only for progressions migration for v7.0
 */
@Deprecated("Old QUIZ to remove. Kept only for progressions migration for v7.0")
data class QuestionMemberProgression(
    val id: String,
    val responsesIndexes: List<Int>,
    val isCorrect: Boolean?
) : IQuestionProgression {

    override fun id(): String {
        return this.id
    }

    /**
     * Answered means at least one response index was recorded.
     */
    override fun isAnswered(): Boolean {
        return responsesIndexes.isNotEmpty()
    }

}
