package com.jaldevan.balthazar.android.ui.core.views.theme

import android.content.res.ColorStateList

// The theme colours of a ThemedView in the getter form some views call
fun ThemedView.getViewColor(): Int = viewColor

fun ThemedView.getViewColorStateList(): ColorStateList = viewColorStateList
