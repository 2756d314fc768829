/*
 * Callback through which the CGU dialog fragment reports the user's validation.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.customer

interface CustomerCGUDialogFragmentListener {
    fun onCGUValidated()
}
