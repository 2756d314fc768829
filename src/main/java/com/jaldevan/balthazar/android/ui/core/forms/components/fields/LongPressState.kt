/*
 * Names three long-press states: Idle, Pressing and Finished.
 */
package com.jaldevan.balthazar.android.ui.core.forms.components.fields

internal enum class LongPressState {
    Idle,
    Pressing,
    Finished
}
