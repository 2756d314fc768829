/*
 * Checks how splitExerciseItemsInSequences groups exercise items. Each statement starts a sequence
 * holding the following cards that point to it, and a card with no statement id after stated cards
 * starts its own sequence. A list with no statement present stays one sequence, even when its
 * cards reference statements.
 */
package com.jaldevan.balthazar.android.content.model

import org.junit.Assert.assertEquals
import org.junit.Test

class ExerciseSequencesTest {

    /**
     * Only ids and statement links are set and every other field is null, so the items differ from
     * one another in nothing else.
     */
    private fun statement(id: String) = ExerciseItemStatement(id = id, successRate = null, averageTimeSpent = null,
        title = null, contentHTML = null, mediaId = null)

    private fun card(id: String, statementId: String?) = ExerciseItemFlashcard(id = id, maxPoints = 1, statementId = statementId,
        successRate = null, averageTimeSpent = null, explanation = null, instruction = null)

    /**
     * Reduces sequences to nested lists of ids so that assertion failures print readable values.
     */
    private fun ids(sequences: List<List<ExerciseItem>>) = sequences.map { seq -> seq.map { it.id } }

    @Test
    fun eachStatementOpensTheSequenceOfItsQuestions() {
        val items = listOf(statement("s1"), card("q1", "s1"), card("q2", "s1"), statement("s2"), card("q3", "s2"))
        assertEquals(listOf(listOf("s1", "q1", "q2"), listOf("s2", "q3")), ids(splitExerciseItemsInSequences(items)))
    }

    @Test
    fun aQuestionWithoutStatementAfterStatedQuestionsStartsItsOwnSequence() {
        val items = listOf(statement("s1"), card("q1", "s1"), card("q2", null))
        assertEquals(listOf(listOf("s1", "q1"), listOf("q2")), ids(splitExerciseItemsInSequences(items)))
    }

    @Test
    fun withoutStatementsOrStatementIdsTheListStaysWhole() {
        val free = listOf(card("q1", null), card("q2", null))
        assertEquals(listOf(listOf("q1", "q2")), ids(splitExerciseItemsInSequences(free)))
        // statements referenced but absent from the list: no split is possible
        val orphans = listOf(card("q1", "s9"), card("q2", "s8"))
        assertEquals(listOf(listOf("q1", "q2")), ids(splitExerciseItemsInSequences(orphans)))
    }
}
