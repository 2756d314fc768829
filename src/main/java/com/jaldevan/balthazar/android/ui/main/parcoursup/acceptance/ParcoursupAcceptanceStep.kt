/*
 * Lists the acceptance flow steps with their navigation destinations; only LOADING_RESULTS is left
 * out of progress.
 */
package com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance

enum class ParcoursupAcceptanceStep(val destination: String, val includeInProgress: Boolean = true) {
    RGPD("parcoursup/stepRGPD"),
    AVERAGE_GRADE("parcoursup/stepAverageGrade"),
    SEARCH_FORMATION("parcoursup/stepFormation"),
    LOADING_RESULTS("parcoursup/loadingResults", false)
}
