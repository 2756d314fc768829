/*
 * Callback through which GradeInputView reports each edited grade, null when blank.
 */
package com.jaldevan.balthazar.android.ui.gradeSimulator.screens

interface GradeInputViewListener {
    fun onValueChanged(newValue: Float?)
}
