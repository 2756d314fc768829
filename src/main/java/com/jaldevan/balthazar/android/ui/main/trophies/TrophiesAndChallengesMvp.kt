/*
 * Contract between the trophies-and-challenges screen and its presenter: the view asks for tabs
 * and receives progress and availability.
 */
package com.jaldevan.balthazar.android.ui.main.trophies

import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface TrophiesAndChallengesMvp {

    interface IView : Mvp.IView {

        fun displayTabs(trophiesAvailable: Boolean, challengesAvailable: Boolean)
        fun toggleProgress(isLoading: Boolean)
    }

    interface IPresenter : Mvp.IPresenter<IView> {

        fun loadTabs()

    }
}
