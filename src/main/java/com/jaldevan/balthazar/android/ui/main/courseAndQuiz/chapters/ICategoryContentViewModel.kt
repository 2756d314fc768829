package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters

import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ContentScreenViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigation

interface ICategoryContentViewModel: ViewModelWithCategoryNavigation,
    ContentScreenViewModel {
    /**
     * Defaults to null, so implementers without sharing text need not override it.
     */
    fun getCustomerSharingText(): String? = null

    fun updateDataState(newDataState: DataState<*>)
    fun postNavigationDestination(newDestination: NavigableDestination)
    /**
     * By default no parent category is given and the click is tracked as an app event.
     */
    fun onCategoryClicked(
        category: Category?,
        parentCategory: Category? = null,
        trackAppEventCategoryClicked: Boolean = true,
    )

    /**
     * The ad and banner hooks default to doing nothing, so implementers override only those they
     * use.
     */
    fun onAdVisible(ad: INomadAd?) {}
    fun onAdClicked(ad: INomadAd) {}
    fun loadAdBanner() {}
    fun onCustomerBannerClicked(customerCategory: Category?) {}
}
