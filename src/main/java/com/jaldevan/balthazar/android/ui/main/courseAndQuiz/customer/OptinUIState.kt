/*
 * Holds one opt-in checkbox's label and optional id, with a Compose-observable checked flag that
 * starts at initialChecked.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.customer

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class OptinUIState(val label: String, val id: String?, initialChecked:Boolean = false) {
    var checked by mutableStateOf(initialChecked)
}
