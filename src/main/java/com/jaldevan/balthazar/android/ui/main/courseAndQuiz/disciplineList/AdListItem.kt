/*
 * Carries an ad type as one entry in an IListItem list.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList

import com.jaldevan.balthazar.android.ads.model.AdType

data class AdListItem(val adType: AdType): IListItem
