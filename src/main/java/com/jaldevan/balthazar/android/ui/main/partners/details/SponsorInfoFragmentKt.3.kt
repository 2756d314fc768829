package com.jaldevan.balthazar.android.ui.main.partners.details

import androidx.compose.runtime.State

// Reads the current float value of a state holder for the school screen.
private fun schoolScreenFloatValue(state: State<Float>): Float {
    // Reading value records a snapshot read when called during composition.
    return state.value
}
