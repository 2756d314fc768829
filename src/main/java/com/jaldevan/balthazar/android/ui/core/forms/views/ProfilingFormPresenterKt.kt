/*
 * Holds a private string constant under the JVM class name ProfilingFormPresenterKt.
 */
@file:JvmName("ProfilingFormPresenterKt")

package com.jaldevan.balthazar.android.ui.core.forms.views

private const val VALUE_CURRENT_DEGREE_COLLEGE = "5832cd2e655165f324c1c0f7"
