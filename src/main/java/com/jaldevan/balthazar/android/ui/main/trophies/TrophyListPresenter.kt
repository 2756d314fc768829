/*
 * Loads every trophy except challenges, drops the untyped ones, groups the rest by type title and
 * passes the map to the view. A click opens details. If the clicked trophy shows a badge, that
 * badge is marked seen and the list is reloaded so it updates. After any such click, detaching
 * marks every badge as seen.
 */
package com.jaldevan.balthazar.android.ui.main.trophies

import com.jaldevan.balthazar.android.gamification.model.Trophy
import com.jaldevan.balthazar.android.gamification.service.ITrophyService
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TrophyListPresenter(private val trophyService: ITrophyService) :
    BaseCoroutinePresenter<TrophyListMvp.IView>(), TrophyListMvp.IPresenter {

    private var hasClickedOnTrophyWithBadge: Boolean = false

    override fun loadTrophies() {
        view?.toggleProgress(true)
        trophyService.fetchAllTrophiesExceptChallenges { trophies ->
            uiScope?.launch {
                val trophiesPerType = withContext(dispatcherBackground) {
                    // Throws if the callback delivers null. Trophies without a type title share
                    // one group.
                    trophies!!.filter { it.type != null }.groupBy { it.typeTitle ?: "" }
                }
                view?.toggleProgress(false)
                view?.displayList(trophiesPerType)
            }
        }
    }

    override fun onTrophyClicked(trophy: Trophy) {
        view?.openDetails(trophy)

        if (trophy.showBadge) {
            trophyService.updateTrophyForBadgeSeen(trophy.id)
            hasClickedOnTrophyWithBadge = true
            reloadForTrophiesBadges()
        }
    }

    private fun reloadForTrophiesBadges() {
        uiScope?.launch {
            // Reads the list directly rather than through a callback, treats null as empty and
            // leaves the progress indicator alone.
            val trophiesPerType = inBackground {
                trophyService.getAllTrophiesExceptChallenges().orEmpty()
                    .filter {
                        it.type != null
                    }.groupBy {
                        it.typeTitle ?: ""
                    }
            }
            view?.displayList(trophiesPerType)
        }
    }

    override fun detachView() {
        // Mark all trophy badges as seen
        if (hasClickedOnTrophyWithBadge) {
            trophyService.updateAllTrophiesForBadgeSeen()
        }
        super.detachView()
    }

}
