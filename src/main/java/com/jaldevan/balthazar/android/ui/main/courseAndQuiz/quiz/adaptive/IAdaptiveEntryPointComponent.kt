/*
 * Extends the adaptive entry-point view with a Fragment-bound setup and a matching release call.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.adaptive

import androidx.fragment.app.Fragment

interface IAdaptiveEntryPointComponent: IAdaptiveEntryPointView {
    fun initAdaptiveEntryPointComponent(fragment: Fragment)
    fun releaseAdaptiveEntryPointComponent()
}
