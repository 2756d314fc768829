/*
 * Logs an intro-viewed event tagged with the main library book id once per view model instance. On
 * a button click it posts navigation to the AI chapter chat and then finishes this screen.
 */
package com.jaldevan.balthazar.android.ui.ai.intro

import com.jaldevan.balthazar.android.ai.service.createAIChapterIntoViewedEvent
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel

class AIChapterIntroViewModel(
    private val libraryService: LibraryService,
    private val appEventService: AppEventsService,
) : BaseViewModel() {

    //region INIT
    init {
        appEventService.trackAppEvent(
            appEventService.createAIChapterIntoViewedEvent(libraryService.getMainContentLibraryBookId())
        )
    }
    //endregion

    //region ACTIONS ON UI
    fun onButtonClicked() {
        // The destination is posted before finishing, so the navigation request is queued before
        // the screen is closed.
        postNavigationDestination(NavigableDestination.AIChapterChat)
        finishCurrentScreen()
    }
    //endregion
}
