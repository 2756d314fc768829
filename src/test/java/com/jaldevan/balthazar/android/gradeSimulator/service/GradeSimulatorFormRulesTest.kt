/*
 * Checks, on a form parsed with Moshi from inline JSON and with no server, which disciplines
 * getAllDisciplinesInForm collects and how each current value is judged against its maxValue.
 */
package com.jaldevan.balthazar.android.gradeSimulator.service

import com.jaldevan.balthazar.android.gradeSimulator.network.entities.ApiGradeSimulatorForm
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Test

class GradeSimulatorFormRulesTest {

    /**
     * The form has two sections, each with one subsection. francais 14.5 and maths 20 lie within a
     * scale of 20, philo 20.5 is over it, and physique has only a memberValue and no value.
     */
    private val form = Moshi.Builder().build().adapter(ApiGradeSimulatorForm::class.java).fromJson(
        """{"id":"bac","sections":[
             {"title":"Tronc commun","subSections":[{"title":"Ecrits","disciplines":[
               {"id":"francais","maxValue":20,"value":14.5},
               {"id":"philo","maxValue":20,"value":20.5}]}]},
             {"title":"Specialites","subSections":[{"title":"Ecrits","disciplines":[
               {"id":"maths","maxValue":20,"value":20},
               {"id":"physique","maxValue":20,"memberValue":12}]}]}]}"""
    )!!

    @Test
    fun onlyDisciplinesWithAGradeWithinTheScaleAreSent() {
        val all = getAllDisciplinesInForm(form)
        // The disciplines come back in the order in which their sections and subsections appear in
        // the JSON.
        assertEquals(listOf("francais", "philo", "maths", "physique"), all.map { it.id })
        // over the scale (20.5) and not filled in (value absent) are left out of the posted grades
        assertEquals(listOf("francais", "maths"), all.filter { it.hasValidCurrentValue() }.map { it.id })
        // physique is in neither list, so a missing value counts as neither valid nor invalid.
        assertEquals(listOf("philo"), all.filter { it.hasInvalidCurrentValue() }.map { it.id })
        // A null form gives an empty list.
        assertEquals(emptyList<Any>(), getAllDisciplinesInForm(null))
    }
}
