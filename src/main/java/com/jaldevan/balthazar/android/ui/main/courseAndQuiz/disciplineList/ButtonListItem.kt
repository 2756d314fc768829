/*
 * Pairs button text with its click listener as one IListItem entry.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList

import android.view.View

data class ButtonListItem(val text: String, val clickListener: View.OnClickListener): IListItem
