/*
 * Pairs a view contract with a presenter contract for a trophy unlock dialog; the presenter
 * receives the dialog's events and answers through the view's display, launch and close calls.
 */
package com.jaldevan.balthazar.android.ui.main.trophies.dialog.unlock

import com.jaldevan.balthazar.android.gamification.model.Trophy
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface TrophyUnlockedMvp {

    interface IView : Mvp.IView {
        fun displayAsUnlocked(trophy: Trophy, manyTrophiesToDisplay: Boolean)
        fun launchNextTrophyUnlocked(nextTrophyUnlockedId: String)
        fun launchTrophyListPage()
        fun close()
    }

    interface IPresenter : Mvp.IPresenter<IView> {
        /**
         * The id may be null, so implementations must handle a missing trophy id.
         */
        fun loadTrophyUnlocked(trophyId: String?)
        fun onDialogDimissed()
        fun onNextTrophyUnlockedButtonClicked()
        fun onOpenTrophiesListButtonClicked()
    }
}
