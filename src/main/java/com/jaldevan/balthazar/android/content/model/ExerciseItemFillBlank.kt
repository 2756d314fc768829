/*
 * Holds one fill-in-the-blank exercise item: the shared ExerciseItem fields plus optional HTML
 * content, a hint, an instruction and its list of blanks.
 */
package com.jaldevan.balthazar.android.content.model

/**
 * hintHtml is the only var, so reassigning it changes this item's equals and hashCode results.
 */
data class ExerciseItemFillBlank(override val id: String,
                                 override val itemType: ExerciseItemType = ExerciseItemType.FILL_BLANK,
                                 override val maxPoints: Int,
                                 override val statementId: String?,
                                 override val successRate: Float?,
                                 override val averageTimeSpent: Float?,
                                 val contentHTML: String?,
                                 var hintHtml: String?,
                                 val instruction: ExerciseItemHTML?,
                                 val blanks: List<ExerciceItemBlank>) : ExerciseItem()
