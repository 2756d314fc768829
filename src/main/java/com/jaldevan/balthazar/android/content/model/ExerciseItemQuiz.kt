package com.jaldevan.balthazar.android.content.model

/**
 * Quiz exercise item; itemType defaults to QUIZ. The contentHTML and hintHtml fields hold raw HTML
 * strings, and hintHtml is a var, so it can be replaced after construction while everything else
 * stays fixed.
 */
data class ExerciseItemQuiz(
    override val id: String,
    override val itemType: ExerciseItemType = ExerciseItemType.QUIZ,
    override val maxPoints: Int,
    override val statementId: String?,
    override val successRate: Float?,
    override val averageTimeSpent: Float?,
    val contentHTML: String?, /* HTML string */
    val mixChoices: Boolean,
    val allowMultipleAnswers: Boolean,
    val choices: List<ExerciceItemChoice>,
    var hintHtml: String?, /* HTML string */
    val explanation: ExerciseItemHTML?,
    val instruction: ExerciseItemHTML?
) : ExerciseItem() {
    /** IRT coefficients of the question (the older adaptive result reads them); null unless set. */
    var irt: com.jaldevan.balthazar.android.content.network.entities.ApiQuestionIRT? = null
}
