/*
 * Form step whose id and destination the view model matches against.
 */
package com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance

data class ParcoursupFormStep(
    val id: String,
    val destination: String,
    val includeInProgress: Boolean,
    val isDynamicStep: Boolean = false
)
