/*
 * Holds one parsed action button: its label, emphasis flag and raw parameters.
 */
package com.jaldevan.balthazar.android.ui.login.profiling.actionRequest

data class ActionRequestAction(
    val label: String,
    val highlighted: Boolean,
    val actionParameters: Any?
)
