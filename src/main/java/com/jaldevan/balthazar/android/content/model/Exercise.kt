/*
 * Models an exercise as content and cuts its ordered items into display sequences. Exercise keeps
 * loaded items beside lighter itemsIds references, and its counting helpers only count types in
 * ExerciseItemType.TYPES_DISPLAYED. splitExerciseItemsInSequences groups a list so that statements
 * lead the questions that follow them.
 */
package com.jaldevan.balthazar.android.content.model

import com.jaldevan.balthazar.android.core.model.content.Content

/**
 * Immutable except for items, fromLibraryBookId and irt, which can be set after construction; id()
 * returns id for the Content interface.
 */
data class Exercise(
        val id: String,
        val title: String?,
        val mode: ExerciseMode? = ExerciseMode.NORMAL,
        val parentId: String?,
        val chapterId: String?,
        val disciplineId: String?,
        val aiGeneratedByMemberId: String? = null,
        val lockedContent: String? = null,
        val courseCategoryId: String?,
        val coursePostId: String?,
        val maxPoints: Int,
        val itemsType: ExerciseItemType?,
        val itemsIds: List<ExerciseItemId>,
        var items: List<ExerciseItem> = emptyList(),
        val mixItems: Boolean = false,
        val durationInSeconds: Long = 0,
        val isTimed: Boolean = false,
        val goalItemCount: Int = 0,
        val goalItemCountPerDisciplineField: Map<String, Int>? = null,
        val endOfExerciceHTML: String? = null,
        val endOfExerciceOpenUrlInExternalWebBrowser: Boolean = false,
        val dimensionsList: List<Dimension> = emptyList(),
        val dimensionTestResultsPostsIds: List<String> = emptyList(),
        val introductionHTML: String? = null,
        val introductionMediaId: String? = null,
        var fromLibraryBookId: String? = null
) : Content {

    /**
     * IRT thresholds of the exercise as a quiz (the older adaptive result reads them); the
     * current content does not carry them, so it stays null unless set.
     */
    var irt: com.jaldevan.balthazar.android.content.network.entities.ApiQuizIRT? = null

    fun getSafeItems() : List<ExerciseItem> {
        return items.filter { ExerciseItemType.TYPES_DISPLAYED.contains(it.itemType) }
    }

    fun getSafeItemIds() : List<String> {
        return itemsIds.filter { ExerciseItemType.TYPES_DISPLAYED.contains(it.type) }.map { it.id }
    }

    /**
     * Prefers the loaded items when there are any, since items defaults to empty; otherwise it
     * counts displayed types from itemsIds.
     */
    fun getSafeItemsCount() : Int {
        return if (items.isNotEmpty()) {
            getSafeItems().count()
        } else {
            getSafeItemIds().count()
        }
    }

    fun getSafeItemsWithProgressionsCount() : Int {
        return this.getSafeItemWithProgressionIds().count()
    }

    fun getItemStatementIds() : List<ExerciseItemId> {
        return itemsIds.filter { ExerciseItemType.STATEMENT == it.type }
    }

    fun getItemPairingIds() : List<ExerciseItemId> {
        return itemsIds.filter { ExerciseItemType.PAIRING == it.type }
    }

    /**
     * Statements are displayed but excluded here; getSafeItemsWithProgressionsCount counts this
     * list.
     */
    fun getSafeItemWithProgressionIds() : List<String> {
        return itemsIds.filter { ExerciseItemType.TYPES_DISPLAYED.contains(it.type) && ExerciseItemType.STATEMENT != it.type }.map { it.id }.toList()
    }

    override fun id(): String {
        return id
    }

    /**
     * Null and blank member ids both mean not AI generated.
     */
    fun isAIGenerated() : Boolean {
        return !(aiGeneratedByMemberId.isNullOrBlank())
    }

    /**
     * True when a goal asks for only part of the items, either overall or per discipline field; an
     * empty per-field map counts as no goal.
     */
    fun isExerciseWithSubsetItems() : Boolean {
        return (goalItemCount > 0) || (goalItemCountPerDisciplineField != null && goalItemCountPerDisciplineField.isNotEmpty())
    }
}

/**
 * Split exercise items list in several sequences
 */
fun splitExerciseItemsInSequences(exerciceItemsList: List<ExerciseItem>) : List<List<ExerciseItem>> {

    /* If no item has a statementId, returns the list as it */
    if (exerciceItemsList.none { !it.statementId.isNullOrBlank() }) {
        // With no statement links there is nothing to group by, so the whole list becomes one
        // sequence.
        return listOf(exerciceItemsList)
    }

    /* Otherwise, re-organize items in sections */
    if (exerciceItemsList.any { it is ExerciseItemStatement }) {

        val sequence = mutableListOf<List<ExerciseItem>>()

        var currentItems = mutableListOf<ExerciseItem>()
        exerciceItemsList.forEach { item ->

            if (item is ExerciseItemStatement) {
                // Consecutive statements stay in one group; a statement after a question closes
                // the current group and opens a new one.
                if (currentItems.isEmpty() || currentItems.lastOrNull() is ExerciseItemStatement) {
                    currentItems.add(item)
                } else {
                    // For example [S1, Q1→S1, S2, Q2→S2] yields [[S1, Q1], [S2, Q2]].
                    sequence.add(currentItems)
                    currentItems = mutableListOf(item)
                }
            }
            else {

                /* If first item and empty or after a statement, add to current list */
                if (currentItems.isEmpty()) {
                    currentItems.add(item)
                }
                else {
                    val lastItem = currentItems.lastOrNull()
                    // A question right after a statement always joins that statement's group.
                    if (lastItem !is ExerciseItemStatement) {
                        // Check if the statement already exists in current items
                        val statementExist = currentItems.any {
                            it is ExerciseItemStatement && it.id == item.statementId
                        }

                        // Check if current items contain questions having a statement
                        val questionHasAStatement = currentItems.any { !it.statementId.isNullOrBlank() }

                        // Split statements and questions in different sequences
                        if (!statementExist && questionHasAStatement) {
                            // Splits when the question's statement is not in this group while the
                            // group already holds linked questions; [S_A, Q1→A, Q2→B] gives [[S_A,
                            // Q1], [Q2]].
                            sequence.add(currentItems)
                            currentItems = mutableListOf(item)
                        }
                        else {
                            currentItems.add(item)
                        }
                    }
                    else {
                        currentItems.add(item)
                    }


                }

            }

        }
        // The last open group is never added inside the loop, so it is added here.
        sequence.add(currentItems)

        return sequence.filter { it.isNotEmpty() }

    }
    else {
        // Items link to statements, but no statement object is in the list, so no grouping is
        // done.
        return listOf(exerciceItemsList)
    }
}
