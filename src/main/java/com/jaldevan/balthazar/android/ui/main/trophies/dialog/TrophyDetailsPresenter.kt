/*
 * Loads a trophy off the main thread and keeps it, so a later button tap can open its deeplink.
 * Challenge existence and access checks go straight to the challenge service.
 */
package com.jaldevan.balthazar.android.ui.main.trophies.dialog

import com.jaldevan.balthazar.android.adaptive.service.challenge.IChallengeService
import com.jaldevan.balthazar.android.gamification.model.Trophy
import com.jaldevan.balthazar.android.gamification.service.ITrophyService
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TrophyDetailsPresenter(private val trophyService: ITrophyService,
                             private val challengeService: IChallengeService): BaseCoroutinePresenter<TrophyDetailsMvp.IView>(),TrophyDetailsMvp.IPresenter  {

    private var trophy: Trophy? = null

    /**
     * A null id, a null uiScope or a null result leaves the view untouched. The field is set only
     * after the background call returns.
     */
    override fun loadTrophy(trophyId: String?) {
        if (trophyId != null) {
            uiScope?.launch {
                this@TrophyDetailsPresenter.trophy = withContext(dispatcherBackground) { trophyService.getTrophy(trophyId) }
                trophy?.apply { view?.displayDetails(this) }
            }
        }
    }

    /**
     * Does nothing until a trophy has loaded, or when the trophy has no deeplink.
     */
    override fun onButtonDeeplinkClicked() {
        trophy?.buttonDeeplink?.apply {
            view?.openDeeplink(this, trophy)
        }
    }

    override fun isChallengeExists(challengeId: String) = challengeService.isChallengeExists(challengeId)

    override fun isChallengeAccessAllowed() =  challengeService.isChallengeEnabledForMember()


}
