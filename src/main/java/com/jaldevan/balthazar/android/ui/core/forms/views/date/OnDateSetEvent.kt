/*
 * Date picked in the dialog, posted on EventBus; month is zero-based.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.date

data class OnDateSetEvent(val year: Int, val monthOfYear: Int, val dayOfMonth: Int)
