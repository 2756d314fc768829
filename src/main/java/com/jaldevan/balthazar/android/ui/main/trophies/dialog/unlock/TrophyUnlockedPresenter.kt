/*
 * Shows one newly unlocked trophy in a dialog, doing each ITrophyService call on the background
 * dispatcher and each view update on the UI scope. Loading marks the trophy displayed and tells
 * the view whether more unlocked trophies wait. The next-trophy button flag decides whether a
 * later dismissal marks all other unlocked trophies displayed.
 */
package com.jaldevan.balthazar.android.ui.main.trophies.dialog.unlock

import com.jaldevan.balthazar.android.gamification.model.Trophy
import com.jaldevan.balthazar.android.gamification.service.ITrophyService
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import timber.log.Timber
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TrophyUnlockedPresenter (private val trophyService: ITrophyService)

    : BaseCoroutinePresenter<TrophyUnlockedMvp.IView>(), TrophyUnlockedMvp.IPresenter {

    /**
     * Stays null for a challenge trophy, which closes the dialog instead.
     */
    private var trophy: Trophy? = null
    /**
     * Once true it never resets, so every later dismissal skips the bulk update.
     */
    private var nextTrophyButtonClicked = false

    override fun loadTrophyUnlocked(trophyId: String?) {
        if (trophyId == null) {
            return
        }
        // With a null uiScope nothing runs and the view is neither shown nor closed.
        uiScope?.launch {

            //Check if trophy has already displayed
            val isAlreadyDisplayed = withContext(dispatcherBackground) {
                trophyService.isTrophyUnlockedAlreadyDisplayed(trophyId)
            }
            if (isAlreadyDisplayed) {
                view?.close()
                return@launch
            }

            // The trophy is marked displayed before its type is checked, so a challenge trophy is
            // marked too.
            trophy = withContext(dispatcherBackground) {
                trophyService.setTrophyUnlockedDisplayed(trophyId) //Set displayed
                val trophy = trophyService.getTrophy(trophyId)
                if (trophy?.type == "challenge") {
                    //Challenge trophies are not displayed here
                    null
                }
                else {
                    trophy
                }
            }

            //Load others trophies unlocked
            val nextTrophies = withContext(dispatcherBackground) {
                trophyService.getTrophyUnlockedToDisplay()
            }

            // The flag is true only when the list has at least one entry; null or empty gives
            // false.
            trophy?.let { trophy ->
                view?.displayAsUnlocked(trophy, !nextTrophies.isNullOrEmpty())
            } ?: view?.close()
        }
    }

    override fun onNextTrophyUnlockedButtonClicked() {
        nextTrophyButtonClicked = true
        uiScope?.launch {
            val nextTrophies = withContext(dispatcherBackground) {
                trophyService.getTrophyUnlockedToDisplay() //Reload others trophies unlocked
            }
            // A null or empty list closes the dialog.
            nextTrophies?.firstOrNull()?.let { nextTrophy ->
                view?.launchNextTrophyUnlocked(nextTrophy)
            } ?: view?.close()
        }
    }

    override fun onOpenTrophiesListButtonClicked() {
        view?.launchTrophyListPage()
    }

    override fun onDialogDimissed() {
        if (!nextTrophyButtonClicked) {
            //Update all unlocked trophy to "displayed" - do not display any other trophies
            uiScope?.launch {
                withContext(dispatcherBackground) {
                    Timber.i("Dimiss all other trophies")
                    trophyService.updateAllTrophiesUnlockedDisplayed()
                }
            }
        }
    }
}
