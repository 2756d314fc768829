/*
 * Defines the contract between the trophy details dialog and its presenter. The view shows a
 * loaded trophy and opens deeplinks, while the presenter loads it, handles the button tap and
 * answers challenge checks.
 */
package com.jaldevan.balthazar.android.ui.main.trophies.dialog

import com.jaldevan.balthazar.android.gamification.model.Trophy
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface TrophyDetailsMvp {

    interface IView: Mvp.IView {
        fun displayDetails(trophy: Trophy)
        fun openDeeplink(deeplink: String, trophy: Trophy?)
    }

    interface IPresenter: Mvp.IPresenter<IView> {
        fun loadTrophy(trophyId: String?)
        fun onButtonDeeplinkClicked()
        fun isChallengeExists(challengeId: String): Boolean
        fun isChallengeAccessAllowed(): Boolean
    }
}
