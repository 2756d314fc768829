/*
 * Defines the contract for the agenda screen. The view calls loadEvents and passes on clicks, and
 * the presenter replies through displayList, openEventPage and toggleProgress.
 */
package com.jaldevan.balthazar.android.ui.main.events.agenda

import com.jaldevan.balthazar.android.core.model.events.EventWithLogo
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface EventsAgendaMvp {
    interface IPresenter : Mvp.IPresenter<IView> {
        fun loadEvents()
        fun onEventClicked(event: EventWithLogo)
    }

    interface IView : Mvp.IView {
        fun displayList(items: List<Any>)
        fun openEventPage(event: EventWithLogo)
        fun toggleProgress(isLoading: Boolean)
    }
}
