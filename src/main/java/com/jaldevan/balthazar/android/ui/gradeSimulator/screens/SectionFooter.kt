/*
 * Data held by a section footer row for its background color.
 */
package com.jaldevan.balthazar.android.ui.gradeSimulator.screens

data class SectionFooter(val lastSubSectionColor: String?)
