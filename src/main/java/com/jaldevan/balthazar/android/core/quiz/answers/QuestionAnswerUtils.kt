/*
 * Turns quiz questions and the indexes of the choices a user picked into nested items for a
 * Mustache template. Each question is split into right choices, which are always listed, and wrong
 * choices, which are listed only if picked. When a parent views a child's book before the quiz is
 * finished, all wrong choices are shown and the "selected" style is not used. Star counts become
 * lists of blank strings.
 */
package com.jaldevan.balthazar.android.core.quiz.answers

import com.jaldevan.balthazar.android.content.model.Question

class QuestionAnswerUtils {

    companion object {
        fun getQuestionsAnswersMustacheItem(
            questions: List<Question>,
            answersByQuestionId: Map<String, List<Int>>,
            starsByQuestionsIdMap: Map<String, Int>,
            isParentInChildLibraryBook: Boolean,
            isQuizFinished: Boolean
        ): QuestionsAnswersMustacheItem {
            val questionWithAnswerMustacheItems =
                ArrayList<QuestionWithAnswerMustacheItem>(questions.size)
            for (question in questions) {
                // A question with no entry counts as unanswered: its right choices get no style,
                // and no wrong choice shows unless showing them is forced.
                val answeredIndexes = answersByQuestionId[question.id].orEmpty()
                val forceShowingIncorrectChoicesAlso =
                    isParentInChildLibraryBook && !isQuizFinished
                // For example, a multichoice question that is not forced gets "selected", while a
                // single-choice or forced question gets "".
                val additionalClassCSS =
                    if (question.isMultichoice && !forceShowingIncorrectChoicesAlso) {
                        "selected"
                    } else ""
                val rightChoices = getRightChoices(question, answeredIndexes, additionalClassCSS)
                val incorrectChoices = getIncorrectChoices(
                    question,
                    answeredIndexes,
                    additionalClassCSS,
                    forceShowingIncorrectChoicesAlso
                )
                // A missing id gives 0 stars and an empty list.
                val maxStars = starsByQuestionsIdMap[question.id] ?: 0
                // Blank entries let a Mustache section repeat once per star, e.g. 3 stars → [" ",
                // " ", " "].
                val stars = ArrayList<String>(maxStars)
                for (i in 0 until maxStars) {
                    stars.add(" ")
                }

                // Null question text is replaced by a single space; the explanation is passed as
                // is.
                val preparedQuestion = QuestionWithAnswerMustacheItem(
                    question.content ?: " ",
                    question.explanation,
                    stars,
                    rightChoices,
                    incorrectChoices
                )
                questionWithAnswerMustacheItems.add(preparedQuestion)
            }
            return QuestionsAnswersMustacheItem(questionWithAnswerMustacheItems)
        }

        private fun getRightChoices(
            question: Question,
            answeredIndexes: List<Int>,
            possibleAdditionalStyle: String
        ): List<AnswerMustacheItem> {
            val result = ArrayList<AnswerMustacheItem>()
            // Answer indexes are positions in question.choices, e.g. choices [A right, B wrong, C
            // right] with [2] picked on a multichoice question give A with "" and C with
            // "selected".
            for ((i, answerReplyDetail) in question.choices.withIndex()) {
                if (answerReplyDetail.isRight()) {
                    val additionalClassCSS = if (answeredIndexes.contains(i)) {
                        possibleAdditionalStyle
                    } else ""
                    result.add(
                        AnswerMustacheItem(
                            answerReplyDetail.content ?: "",
                            additionalClassCSS
                        )
                    )
                }
            }
            return result
        }

        /**
         * When forcing, possibleAdditionalStyle is always "", so every wrong choice shows
         * unstyled.
         */
        private fun getIncorrectChoices(
            question: Question,
            answeredIndexes: List<Int>,
            possibleAdditionalStyle: String,
            forceShowingIncorrectChoicesAlso: Boolean
        ): List<AnswerMustacheItem> {
            val result = ArrayList<AnswerMustacheItem>()
            for ((i, answerReplyDetail) in question.choices.withIndex()) {
                if (!answerReplyDetail.isRight()) {
                    // Display this incorrect choice if it was checked, or if showing it is forced
                    if (answeredIndexes.contains(i) || forceShowingIncorrectChoicesAlso) {
                        result.add(
                            AnswerMustacheItem(
                                answerReplyDetail.content ?: "",
                                possibleAdditionalStyle
                            )
                        )
                    }
                }
            }
            return result
        }
    }
}
