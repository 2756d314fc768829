package com.jaldevan.balthazar.android.content.model

/**
 * Split exercise items list in several sequences
 */
fun splitExerciseItemsInSequences(exerciceItemsList: List<ExerciseItem>) : List<List<ExerciseItem>> {

    /* If no item has a statementId, returns the list as it */
    if (exerciceItemsList.none { !it.statementId.isNullOrBlank() }) {
        return listOf(exerciceItemsList)
    }

    /* Otherwise, re-organize items in sections */
    if (exerciceItemsList.any { it is ExerciseItemStatement }) {

        val sequence = mutableListOf<List<ExerciseItem>>()

        var currentItems = mutableListOf<ExerciseItem>()
        exerciceItemsList.forEach { item ->

            if (item is ExerciseItemStatement) {
                // Consecutive statements stay together, so the statements of one sequence come
                // before its questions.
                if (currentItems.isEmpty() || currentItems.lastOrNull() is ExerciseItemStatement) {
                    currentItems.add(item)
                } else {
                    // A statement after a question starts a new sequence.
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
                    if (lastItem !is ExerciseItemStatement) {
                        // Check if the statement already exists in current items
                        val statementExist = currentItems.any {
                            // Only an earlier statement of this sequence counts; a statement in an
                            // older sequence does not keep the item here.
                            it is ExerciseItemStatement && it.id == item.statementId
                        }

                        // Check if current items contain questions having a statement
                        val questionHasAStatement = currentItems.any { !it.statementId.isNullOrBlank() }

                        // Split statements and questions in different sequences
                        if (!statementExist && questionHasAStatement) {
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
        // The last open sequence is only flushed here, after the loop.
        sequence.add(currentItems)

        // Drops empty sequences, which should not occur in practice.
        return sequence.filter { it.isNotEmpty() }

    }
    else {
        // Items reference statements that are absent from the list, so no split is possible.
        return listOf(exerciceItemsList)
    }
}
