/*
 * Data the CGU popin shows: HTML content, opt-ins, button label and an optional member property.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.customer

data class CustomerCGUPopinUIState(
    val htmlContent : String,
    val optins : List<OptinUIState>,
    val validateButtonLabel : String,

    val validateMemberProperty : String?
)
