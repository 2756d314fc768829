package com.jaldevan.balthazar.android.ui.main.nomadplus.library

import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface BaseNomadPlusNotSubscribedMvp {

    interface IView : Mvp.IView {

        // toggle the display of the subscribe button
        fun toggleSubscribeButton(show: Boolean)

        // display the store page with or without pre-defined selection of a book
        fun displayNomadPlusStorePage(productVendorIdForLibraryBook: String?)

    }

    interface IPresenter {

        /**
         * The page name is used as a format string, filled with pageNameParams.
         */
        fun onSubscribeButtonClicked(page: AnalyticsPage?, vararg pageNameParams: String)

    }

}
