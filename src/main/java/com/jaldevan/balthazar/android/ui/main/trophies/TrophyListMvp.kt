/*
 * Defines the contract between the trophy list screen and its presenter. The view shows progress,
 * the grouped list and trophy details, and the presenter loads trophies and also takes list
 * interactions through ITrophyListDisplayPresenter.
 */
package com.jaldevan.balthazar.android.ui.main.trophies

import com.jaldevan.balthazar.android.gamification.model.Trophy
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface TrophyListMvp {

    interface IView: Mvp.IView {
        fun toggleProgress(show: Boolean)
        fun openDetails(trophy: Trophy)
        fun displayList(trophiesByType: Map<String, List<Trophy>>)
    }
    
    interface IPresenter: ITrophyListDisplayPresenter, Mvp.IPresenter<IView> {
        fun loadTrophies()
    }
}
