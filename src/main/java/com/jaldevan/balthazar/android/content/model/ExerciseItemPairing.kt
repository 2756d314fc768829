/*
 * Holds one pairing exercise item as an ExerciseItem, with its pairs, pair counts, label, optional
 * instruction and hint HTML.
 */
package com.jaldevan.balthazar.android.content.model

/**
 * Only hintHtml can be reassigned after construction, and itemType defaults to PAIRING unless a
 * caller passes another value.
 */
data class ExerciseItemPairing(
    override val id: String,
    override val itemType: ExerciseItemType = ExerciseItemType.PAIRING,
    override val maxPoints: Int,
    override val statementId: String?,
    override val successRate: Float?,
    override val averageTimeSpent: Float?,
    var hintHtml: String?, /* HTML string */
    val instruction: ExerciseItemHTML?,
    val pairs: List<ExerciceItemPair>,
    val simultaneousDisplayedPairCount: Int,
    val goalPairCount: Int,
    val pairLabel: ExerciceItemPair?
) : ExerciseItem()
