/*
 * Grade simulator constants: a good-score threshold and the email source-location tag.
 */
package com.jaldevan.balthazar.android.ui.gradeSimulator.screens.results

private const val SEND_PARENTS_EMAIL_FROM_GRADE_SIMULATOR_GOOD_THRESHOLD = 50
const val SEND_PARENTS_EMAIL_FROM_GRADE_SIMULATOR_SOURCE_LOCATION = "gradeSimulator"
