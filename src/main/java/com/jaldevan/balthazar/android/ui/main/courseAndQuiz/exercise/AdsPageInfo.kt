/*
 * Describes an ad page in an exercise: it holds an optional ad and never counts toward
 * progression.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise

import com.jaldevan.balthazar.android.ads.model.INomadAd

data class AdsPageInfo(
    override val pageId: String,
    val ad :INomadAd?,
)  : PageInfo() {
    override fun isPageWithProgression(): Boolean = false
}
