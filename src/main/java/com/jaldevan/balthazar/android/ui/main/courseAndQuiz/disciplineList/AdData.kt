/*
 * Wraps one optional ad, so a list entry can carry no ad.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList

import com.jaldevan.balthazar.android.ads.model.INomadAd

data class AdData(val ad: INomadAd?)
