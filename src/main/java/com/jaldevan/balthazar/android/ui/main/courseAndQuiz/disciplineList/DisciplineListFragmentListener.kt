/*
 * Callbacks for when loaded disciplines are non-empty and when a discipline category is opened.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList

import com.jaldevan.balthazar.android.content.model.Category

interface DisciplineListFragmentListener {

    fun onDisciplinesLoadedNotEmpty()

    fun onDisciplineOpen(disciplineCategory: Category)
}
