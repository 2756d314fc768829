/*
 * Converts a domain ExerciseItem into the ApiExerciceItem sent over the network, choosing which
 * fields to fill from the item's itemType. For each handled type, the model is safe-cast to the
 * matching subclass. If the cast fails, the type has no branch, or the model is null, the result
 * is null. Two private helpers shape shared parts: fromChoice builds answer choices with an
 * optional dimension test, and fromExerciceItemHtml turns an ExerciseItemHTML into HTML-with-media
 * or null. Empty lists and false flags are written as null, so absent sections are left out.
 */
package com.jaldevan.balthazar.android.content.network.mappers

import com.jaldevan.balthazar.android.content.model.ExerciceItemChoice
import com.jaldevan.balthazar.android.content.model.ExerciseItem
import com.jaldevan.balthazar.android.content.model.ExerciseItemFillBlank
import com.jaldevan.balthazar.android.content.model.ExerciseItemFlashcard
import com.jaldevan.balthazar.android.content.model.ExerciseItemHTML
import com.jaldevan.balthazar.android.content.model.ExerciseItemPairing
import com.jaldevan.balthazar.android.content.model.ExerciseItemQuiz
import com.jaldevan.balthazar.android.content.model.ExerciseItemStatement
import com.jaldevan.balthazar.android.content.model.ExerciseItemType
import com.jaldevan.balthazar.android.content.network.entities.ApiExerciceItem
import com.jaldevan.balthazar.android.content.network.entities.ApiExerciceItemBlank
import com.jaldevan.balthazar.android.content.network.entities.ApiExerciceItemChoice
import com.jaldevan.balthazar.android.content.network.entities.ApiExerciceItemHtmlWithMedia
import com.jaldevan.balthazar.android.content.network.entities.ApiExerciceItemPair
import com.jaldevan.balthazar.android.core.mappers.Mapper

class ApiExerciceItemInverseMapper : Mapper<ExerciseItem?, ApiExerciceItem?> {

    override fun map(model: ExerciseItem?): ApiExerciceItem? {
        model ?: return null

        // The id is held in a local so each branch can write this.id = id. Inside apply, the local
        // name takes priority over the entity's own id property.
        val id = model.id

        // The type picks the branch, but the cast must also match. An itemType of QUIZ on a model
        // that is not an ExerciseItemQuiz yields null instead of throwing.
        return when (model.itemType) {
            // Statements carry a title, body, media and statistics, but no points, instruction or
            // hint fields.
            ExerciseItemType.STATEMENT -> {
                (model as? ExerciseItemStatement)?.let { item ->
                    ApiExerciceItem().apply {
                        this.id = id
                        title = item.title
                        contentHtml = item.contentHTML
                        mediaId = item.mediaId
                        successRate = item.successRate
                        averageTimeSpent = item.averageTimeSpent
                    }
                }
            }
            ExerciseItemType.QUIZ -> {
                (model as? ExerciseItemQuiz)?.let { item ->
                    ApiExerciceItem().apply {
                        this.id = id
                        maxPoints = item.maxPoints
                        statementId = item.statementId
                        successRate = item.successRate
                        averageTimeSpent = item.averageTimeSpent
                        explanation = fromExerciceItemHtml(item.explanation)
                        instruction = fromExerciceItemHtml(item.instruction)

                        contentHtml = item.contentHTML
                        hintHtml = item.hintHtml
                        // False flags are sent as null, so only true values appear in the entity.
                        allowMultipleAnswers = if (item.allowMultipleAnswers) item.allowMultipleAnswers else null
                        mixChoices = if (item.mixChoices) item.mixChoices else null

                        // Null choices are dropped, and if none remain, choices becomes null
                        // rather than an empty list.
                        choices = item.choices
                            .mapNotNull { fromChoice(it) }
                            .toList()
                            .takeIf { it.isNotEmpty() }
                    }
                }
            }
            ExerciseItemType.PAIRING -> {
                (model as? ExerciseItemPairing)?.let { item ->
                    ApiExerciceItem().apply {
                        this.id = id
                        maxPoints = item.maxPoints
                        statementId = item.statementId
                        successRate = item.successRate
                        averageTimeSpent = item.averageTimeSpent
                        instruction = fromExerciceItemHtml(item.instruction)
                        hintHtml = item.hintHtml

                        // Counts of zero or below become null. For example, goalPairCount 0 is not
                        // sent, while 5 is sent as 5.
                        simultaneousDisplayedPairCount = if (item.simultaneousDisplayedPairCount!! > 0) item.simultaneousDisplayedPairCount else null
                        goalPairCount = if (item.goalPairCount!! > 0) item.goalPairCount else null

                        // The label pair carries only the two header HTML strings and no id,
                        // unlike the pairs below.
                        pairLabel = item.pairLabel?.let { label ->
                            ApiExerciceItemPair().apply {
                                answerHtml = label.answerHTML
                                questionHtml = label.questionHTML
                            }
                        }

                        pairs = item.pairs.map { pair ->
                            ApiExerciceItemPair().apply {
                                this.id = pair.id
                                answerHtml = pair.answerHTML
                                questionHtml = pair.questionHTML
                            }
                        }.toList().takeIf { it.isNotEmpty() }
                    }
                }
            }
            ExerciseItemType.FILL_BLANK -> {
                (model as? ExerciseItemFillBlank)?.let { item ->
                    ApiExerciceItem().apply {
                        this.id = id
                        maxPoints = item.maxPoints
                        statementId = item.statementId
                        successRate = item.successRate
                        averageTimeSpent = item.averageTimeSpent
                        instruction = fromExerciceItemHtml(item.instruction)
                        contentHtml = item.contentHTML
                        hintHtml = item.hintHtml

                        // Each blank keeps its id and its own choices, which are mapped like quiz
                        // choices. A blank with no choices gets null choices, and an item with no
                        // blanks gets null blanks.
                        blanks = item.blanks.map { blank ->
                            ApiExerciceItemBlank().apply {
                                this.id = blank.id
                                choices = blank.choices
                                    .mapNotNull { fromChoice(it) }
                                    .toList()
                                    .takeIf { it.isNotEmpty() }
                            }
                        }.toList().takeIf { it.isNotEmpty() }
                    }
                }
            }
            // Flashcards fill only points, statement id, statistics, explanation and instruction;
            // no content HTML or hint is set.
            ExerciseItemType.FLASHCARD -> {
                (model as? ExerciseItemFlashcard)?.let { item ->
                    ApiExerciceItem().apply {
                        this.id = id
                        maxPoints = item.maxPoints
                        statementId = item.statementId
                        successRate = item.successRate
                        averageTimeSpent = item.averageTimeSpent
                        explanation = fromExerciceItemHtml(item.explanation)
                        instruction = fromExerciceItemHtml(item.instruction)
                    }
                }
            }
            else -> null
        }
    }

    /**
     * Copies id, content and correctness, and adds a dimension test only when dimensionId has
     * non-blank text. A missing dimensionWeight is sent as weight 0. Example: dimensionId "d1"
     * with weight null gives dimension "d1" and weight 0.
     */
    private fun fromChoice(choice: ExerciceItemChoice?): ApiExerciceItemChoice? {
        choice ?: return null
        val apiChoice = ApiExerciceItemChoice()
        apiChoice.id = choice.id
        apiChoice.contentHtml = choice.contentHTML
        apiChoice.isCorrect = choice.isCorrect

        if (!choice.dimensionId.isNullOrBlank()) {
            apiChoice.dimensionTest = ApiExerciceItemChoice.ApiExerciceItemChoiceimensionTestConfig().apply {
                dimension = choice.dimensionId
                weight = choice.dimensionWeight ?: 0
            }
        }

        return apiChoice
    }

    /**
     * Returns null when the wrapper is null or its html is null, empty or whitespace, so a media
     * id with no text is dropped too.
     */
    private fun fromExerciceItemHtml(html: ExerciseItemHTML?): ApiExerciceItemHtmlWithMedia? {
        return if (html != null && !html.html.isNullOrBlank()) {
            ApiExerciceItemHtmlWithMedia().apply {
                contentHtml = html.html
                mediaId = html.mediaId
            }
        } else {
            null
        }
    }
}
