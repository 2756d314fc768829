/*
 * Flattens a form's sections and sub-sections into one discipline list, keeping section order then
 * sub-section order.
 */
@file:JvmName("GradeSimulatorServiceKt")

package com.jaldevan.balthazar.android.gradeSimulator.service

import com.jaldevan.balthazar.android.gradeSimulator.network.entities.ApiGradeSimulatorDiscipline
import com.jaldevan.balthazar.android.gradeSimulator.network.entities.ApiGradeSimulatorForm

fun getAllDisciplinesInForm(form: ApiGradeSimulatorForm?): List<ApiGradeSimulatorDiscipline> {
    val allDisciplines = arrayListOf<ApiGradeSimulatorDiscipline>()
    // A null form yields an empty list; two sections of three sub-sections holding two disciplines
    // each give twelve entries.
    form?.let {
        form.sections.forEach { section ->
            section.subSections.forEach { subSection ->
                allDisciplines.addAll(subSection.disciplines)
            }
        }
    }
    return allDisciplines
}
