/*
 * Fixed form steps: each name becomes the step id and each string its route; only LOADING_RESULTS
 * is excluded from progress.
 */
package com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance

enum class ParcoursupFormStepType(
    val destination: String,
    val includeInProgress: Boolean = true
) {
    RGPD("parcoursup/stepRGPD"),
    AVERAGE_GRADE("parcoursup/stepAverageGrade"),
    SEARCH_FORMATION("parcoursup/stepFormation"),
    LOADING_RESULTS(
        destination = "parcoursup/loadingResults",
        includeInProgress = false
    )
}
