/*
 * Decides which lists the screen offers from their counts and passes the result to the view.
 * Progress is shown while the challenge count is fetched and hidden before the tabs are displayed.
 */
package com.jaldevan.balthazar.android.ui.main.trophies

import com.jaldevan.balthazar.android.adaptive.service.challenge.IChallengeService
import com.jaldevan.balthazar.android.gamification.service.ITrophyService
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TrophiesAndChallengesPresenter(private val trophyService: ITrophyService,
                                     private val challengeService: IChallengeService) : BaseCoroutinePresenter<TrophiesAndChallengesMvp.IView>(), TrophiesAndChallengesMvp.IPresenter {

    override fun loadTabs() {
        view?.toggleProgress(true)

        // Challenge availability is checked on background
        uiScope?.launch {
            // Only the challenge count is read on the background dispatcher. The trophy count is
            // read in the UI scope afterwards.
            val challengesAvailable = withContext(dispatcherBackground) {
                challengeService.getAvailableChallengesCount() > 0
            }
            view?.toggleProgress(false)
            // A list is available only when its count is above zero. If the view has detached, the
            // result is dropped.
            view?.displayTabs(trophyService.getAllTrophiesCount() > 0, challengesAvailable)
        }

    }

}
