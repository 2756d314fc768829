/*
 * Converts exercise progressions between typed models and the loosely typed maps kept in the
 * database. toDBExerciseProgressionData builds the top-level map and hands each item to
 * toApiExerciseItemProgression, while toExerciseItemProgression reads one stored item map back and
 * is the per-item step used by DBExerciseProgressionInverseMapper. Keys written here must match
 * the keys read back, including those that differ from the model field names, such as the
 * top-level "timeInSeconds" and the item-level "attemptCount".
 */
package com.jaldevan.balthazar.android.content.database.mappers.progressionsV2

import com.jaldevan.balthazar.android.content.model.ExerciseItemType
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseItemFlashcardProgression
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseItemMemberProgression
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseItemPairingProgression
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseItemQuizProgression
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseMemberProgression

/**
 * Only non-null fields become entries, so missing values are left out of the map rather than
 * stored as null; the linked map keeps keys in insertion order.
 */
fun toDBExerciseProgressionData(model: ExerciseMemberProgression): Map<String, Any> {
    val data = linkedMapOf<String, Any>()

    model.status?.apiValue?.let { data["status"] = it }
    model.retryMode?.apiValue?.let { data["retryMode"] = it }
    model.libraryBookId?.let { data["libraryBookId"] = it }
    model.elapsedDurationInSeconds?.let { data["timeInSeconds"] = it }
    model.points?.let { data["points"] = it }
    model.maxPoints?.let { data["maxPoints"] = it }
    model.pooledItemIds?.let { data["pooledItemIds"] = it }
    // An empty item map writes no "items" key, and on read-back a missing key yields an empty
    // list, so both cases round-trip to no items. The map's keys are dropped because each item
    // carries its own id.
    if (model.itemsProgressions.isNotEmpty()) {
        data["items"] = model.itemsProgressions.values.map { toApiExerciseItemProgression(it) }
    }

    return data
}

/**
 * Unlike the top-level map, nulls are kept here: points and maxPoints are written even when null.
 */
fun toApiExerciseItemProgression(childItemProgression: ExerciseItemMemberProgression): Map<String, Any?> {
    val data = mutableMapOf<String, Any?>(
        "id" to childItemProgression.id,
        "itemType" to childItemProgression.itemType.apiValue,
        "points" to childItemProgression.points,
        "maxPoints" to childItemProgression.maxPoints
    )

    if (childItemProgression is ExerciseItemQuizProgression) {
        data["isCorrect"] = childItemProgression.isAnswerCorrect
        data["answerIds"] = childItemProgression.answersIds
    }

    // attemptCount is stored as its own value rather than derived from the attempts list, so it
    // can differ from the list size.
    if (childItemProgression is ExerciseItemPairingProgression) {
        data["attemptCount"] = childItemProgression.attemptsCount
        data["displayedPairIds"] = childItemProgression.displayedPairIds
        data["attempts"] = childItemProgression.attempts.map { attempt ->
            mapOf(
                "questionPairId" to attempt.questionPairId,
                "answerPairId" to attempt.answerPairId,
                "isCorrect" to attempt.isCorrect
            )
        }.toList()
    }

    if (childItemProgression is ExerciseItemFlashcardProgression) {
        data["isCorrect"] = childItemProgression.isCorrect
    }

    return data
}

/**
 * Returns null when the input is not a map, itemType does not resolve to a type, or the type has
 * no stored progression; the caller drops these with mapNotNull. Other missing fields fall back to
 * defaults: a missing id becomes an empty string, the quiz and pairing flags become false, and
 * lists become empty.
 */
fun toExerciseItemProgression(itemMapObj: Any?): ExerciseItemMemberProgression? {
    val itemMap = itemMapObj as? Map<*, *> ?: return null
    val id = itemMap["id"] as? String
    val itemTypeValue = itemMap["itemType"] as? String
    // Any Number is accepted, so an integer stored as 3 reads back as 3.0f; a non-numeric value
    // gives null.
    val points = (itemMap["points"] as? Number)?.toFloat()
    val maxPoints = (itemMap["maxPoints"] as? Number)?.toFloat()
    val type = ExerciseItemType.fromApiValue(itemTypeValue) ?: return null

    return when (type) {
        ExerciseItemType.QUIZ -> {
            ExerciseItemQuizProgression(
                id = id.orEmpty(),
                itemType = type,
                points = points,
                maxPoints = maxPoints,
                isAnswerCorrect = itemMap["isCorrect"] as? Boolean ?: false,
                answersIds = (itemMap["answerIds"] as? List<*>)?.map { it.toString() } ?: emptyList()
            )
        }
        ExerciseItemType.PAIRING -> {
            ExerciseItemPairingProgression(
                id = id.orEmpty(),
                itemType = type,
                points = points,
                maxPoints = maxPoints,
                displayedPairIds = (itemMap["displayedPairIds"] as? List<*>)?.map { it.toString() }
                    ?: emptyList(),
                attempts = (itemMap["attempts"] as? List<*>)?.mapNotNull { attempt ->
                    val attemptMap = attempt as? Map<*, *> ?: return@mapNotNull null
                    val questionPairId = attemptMap["questionPairId"] as? String
                    val answerPairId = attemptMap["answerPairId"] as? String
                    // An attempt with a missing or blank pair id is dropped, as is any entry that
                    // is not a map. For example, three stored attempts where one has answerPairId
                    // "" read back as two.
                    if (questionPairId.isNullOrBlank() || answerPairId.isNullOrBlank()) {
                        null
                    } else ExerciseItemPairingProgression.ExerciseItemPairingProgressionAttempt(
                        questionPairId = questionPairId,
                        answerPairId = answerPairId,
                        isCorrect = attemptMap["isCorrect"] as? Boolean ?: false
                    )
                } ?: emptyList(),
                attemptsCount = (itemMap["attemptCount"] as? Number)?.toInt() ?: 0
            )
        }
        // Unlike the quiz case, a missing isCorrect stays null here instead of defaulting to
        // false.
        ExerciseItemType.FLASHCARD -> {
            ExerciseItemFlashcardProgression(
                id = id.orEmpty(),
                itemType = type,
                points = points,
                maxPoints = maxPoints,
                isCorrect = itemMap["isCorrect"] as? Boolean
            )
        }
        // These item types have no stored progression
        ExerciseItemType.FILL_BLANK,
        ExerciseItemType.MIXED,
        ExerciseItemType.STATEMENT -> null
    }
}
