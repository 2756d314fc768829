/*
 * Callback contract through which a trophy list reports a tapped trophy.
 */
package com.jaldevan.balthazar.android.ui.main.trophies

import com.jaldevan.balthazar.android.gamification.model.Trophy

interface ITrophyListDisplayPresenter {

    fun onTrophyClicked(trophy: Trophy)

}
