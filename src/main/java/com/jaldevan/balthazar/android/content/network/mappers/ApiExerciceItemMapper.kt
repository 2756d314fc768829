/*
 * Converts a nullable network exercise item into one of the domain exercise item kinds, choosing
 * the kind from the item's type string. The public map method first rejects items that lack an id
 * or type. It then builds a statement, fill-blank, pairing, quiz or flashcard object, copying the
 * shared fields, defaulting missing counts to zero and missing lists to empty. Nested blanks,
 * pairs and choices are filtered the same way: null entries and entries without an id are dropped,
 * and choices go through the private toChoice helper. Mixed and unrecognised types yield null, so
 * callers must handle null for any unusable item.
 */
package com.jaldevan.balthazar.android.content.network.mappers

import com.jaldevan.balthazar.android.content.model.ExerciceItemBlank
import com.jaldevan.balthazar.android.content.model.ExerciceItemChoice
import com.jaldevan.balthazar.android.content.model.ExerciceItemPair
import com.jaldevan.balthazar.android.content.model.ExerciseItem
import com.jaldevan.balthazar.android.content.model.ExerciseItemFillBlank
import com.jaldevan.balthazar.android.content.model.ExerciseItemFlashcard
import com.jaldevan.balthazar.android.content.model.ExerciseItemHTML
import com.jaldevan.balthazar.android.content.model.ExerciseItemPairing
import com.jaldevan.balthazar.android.content.model.ExerciseItemQuiz
import com.jaldevan.balthazar.android.content.model.ExerciseItemStatement
import com.jaldevan.balthazar.android.content.model.ExerciseItemType
import com.jaldevan.balthazar.android.content.network.entities.ApiExerciceItem
import com.jaldevan.balthazar.android.content.network.entities.ApiExerciceItemChoice
import com.jaldevan.balthazar.android.core.mappers.Mapper

class ApiExerciceItemMapper : Mapper<ApiExerciceItem?, ExerciseItem?> {

    override fun map(model: ApiExerciceItem?): ExerciseItem? {
        // Past this guard, model, id and itemType are all non-blank, so the later safe calls and
        // the empty-string fallback for the id never change a value; an id of "  " returns null
        // here.
        if (model == null || model.id.isNullOrBlank() || model.itemType.isNullOrBlank()) {
            return null
        }

        val exerciseId = model?.id ?: ""
        // fromApiValue can give null for a type string it does not map, and that null lands in the
        // last branch together with MIXED.
        return when (ExerciseItemType.fromApiValue(model?.itemType)) {
            ExerciseItemType.STATEMENT -> {
                // A statement carries no points, hint or instruction; only the title, statistics,
                // HTML content and media id are copied.
                ExerciseItemStatement(
                    exerciseId,
                    title = model?.title,
                    successRate = model?.successRate,
                    averageTimeSpent = model?.averageTimeSpent,
                    contentHTML = model?.contentHtml,
                    mediaId = model?.mediaId
                )
            }
            // The instruction is only built when its contentHtml is non-empty, and it carries its
            // own media id. The same holds for PAIRING, QUIZ and FLASHCARD.
            ExerciseItemType.FILL_BLANK -> {
                ExerciseItemFillBlank(
                    exerciseId,
                    maxPoints = model?.maxPoints ?: 0,
                    statementId = model?.statementId,
                    successRate = model?.successRate,
                    averageTimeSpent = model?.averageTimeSpent,
                    contentHTML = model?.contentHtml,
                    hintHtml = model?.hintHtml,
                    instruction = if (model?.instruction?.contentHtml.isNullOrEmpty()) null else ExerciseItemHTML(
                        model?.instruction?.contentHtml,
                        model?.instruction?.mediaId
                    ),
                    blanks = model?.blanks
                        ?.filterNotNull()
                        ?.mapNotNull blankMapper@{ apiBlank ->
                            val blankId = apiBlank.id
                            val apiChoices = apiBlank.choices
                            // A blank with no id, or with a null or empty choices list, is dropped
                            // entirely; for example, blanks [null, {id "b1", choices []}] map to
                            // an empty list.
                            if (blankId.isNullOrEmpty() || apiChoices.isNullOrEmpty()) {
                                return@blankMapper null
                            }
                            // If every choice is null or lacks an id, the blank is still kept, but
                            // with an empty choices list, because this filtering happens after the
                            // emptiness check above.
                            val choices = apiChoices.filterNotNull().mapNotNull { toChoice(it) }
                            // The id was checked as non-empty above, so the empty-string fallback
                            // is never used here.
                            ExerciceItemBlank(apiBlank.id ?: "", choices)
                        } ?: emptyList()
                )
            }
            ExerciseItemType.PAIRING -> {
                ExerciseItemPairing(
                    exerciseId,
                    maxPoints = model?.maxPoints ?: 0,
                    statementId = model?.statementId,
                    successRate = model?.successRate,
                    averageTimeSpent = model?.averageTimeSpent,
                    instruction = if (model?.instruction?.contentHtml.isNullOrEmpty()) null else ExerciseItemHTML(
                        model?.instruction?.contentHtml,
                        model?.instruction?.mediaId
                    ),
                    hintHtml = model?.hintHtml,
                    simultaneousDisplayedPairCount = model?.simultaneousDisplayedPairCount
                        ?: 0,
                    goalPairCount = model?.goalPairCount ?: 0,
                    pairLabel = model?.pairLabel?.let { ExerciceItemPair("", it.questionHtml, it.answerHtml) },
                    pairs = model?.pairs
                        ?.filterNotNull()
                        ?.mapNotNull pairMapper@{ apiPair ->
                            if (apiPair.id.isNullOrEmpty()) return@pairMapper null
                            ExerciceItemPair(
                                apiPair.id ?: "",
                                apiPair.questionHtml,
                                apiPair.answerHtml
                            )
                        } ?: emptyList()
                )
            }
            ExerciseItemType.QUIZ -> {
                ExerciseItemQuiz(
                    exerciseId,
                    maxPoints = model?.maxPoints ?: 0,
                    statementId = model?.statementId,
                    successRate = model?.successRate,
                    averageTimeSpent = model?.averageTimeSpent,
                    contentHTML = model?.contentHtml,
                    hintHtml = model?.hintHtml,
                    allowMultipleAnswers = true == model?.allowMultipleAnswers,
                    mixChoices = true == model?.mixChoices,
                    choices = model?.choices
                        ?.filterNotNull()
                        ?.mapNotNull { toChoice(it) } ?: emptyList(),
                    explanation = if (model?.explanation?.contentHtml.isNullOrEmpty()) null else ExerciseItemHTML(
                        model?.explanation?.contentHtml,
                        model?.explanation?.mediaId
                    ),
                    instruction = if (model?.instruction?.contentHtml.isNullOrEmpty()) null else ExerciseItemHTML(
                        model?.instruction?.contentHtml,
                        model?.instruction?.mediaId
                    )
                )
            }
            ExerciseItemType.FLASHCARD -> {
                // A flashcard copies no contentHtml, hintHtml or choices; only the scoring fields,
                // statistics, explanation and instruction are kept.
                ExerciseItemFlashcard(
                    exerciseId,
                    maxPoints = model?.maxPoints ?: 0,
                    statementId = model?.statementId,
                    successRate = model?.successRate,
                    averageTimeSpent = model?.averageTimeSpent,
                    explanation = if (model?.explanation?.contentHtml.isNullOrEmpty()) null else ExerciseItemHTML(
                        model?.explanation?.contentHtml,
                        model?.explanation?.mediaId
                    ),
                    instruction = if (model?.instruction?.contentHtml.isNullOrEmpty()) null else ExerciseItemHTML(
                        model?.instruction?.contentHtml,
                        model?.instruction?.mediaId
                    )
                )
            }
            // Returning null here makes map give null both for MIXED items and for types
            // fromApiValue does not map, the same result as a failed guard.
            null, ExerciseItemType.MIXED -> {
                null
            }
        }
    }

    /**
     * Returns null for a null choice or one with a null or empty id. Otherwise missing HTML
     * becomes an empty string, isCorrect is passed through as is, and dimension and weight are
     * null when dimensionTest is absent.
     */
    private fun toChoice(apiChoice: ApiExerciceItemChoice?): ExerciceItemChoice? {
        return if (apiChoice == null || apiChoice.id.isNullOrEmpty()) {
            null
        } else ExerciceItemChoice(
            apiChoice.id ?: "",
            apiChoice.contentHtml ?: "",
            apiChoice.isCorrect,
            apiChoice.dimensionTest?.dimension,
            apiChoice.dimensionTest?.weight
        )
    }

}
