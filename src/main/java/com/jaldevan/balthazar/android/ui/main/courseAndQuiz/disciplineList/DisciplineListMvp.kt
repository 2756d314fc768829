/*
 * Declares the contract between the discipline list screen and its presenter. The presenter
 * exposes load, reload and click entry points for each display context, and the view exposes
 * rendering, navigation and ad display operations for the presenter to call. IView also extends
 * IAdRedirectView and IPresenter extends IAdsListPresenter, so both sides take part in the shared
 * ad handling as well.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList

import com.jaldevan.balthazar.android.ads.model.AdType
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryDisplayType
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.content.model.TrainingType
import com.jaldevan.balthazar.android.ui.ads.IAdRedirectView
import com.jaldevan.balthazar.android.ui.ads.adsList.IAdsListPresenter
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.switcher.LibraryBookSwitcherMode

interface DisciplineListMvp {

    interface IView: Mvp.IView, IAdRedirectView {

        fun toggleProgress(isRefreshing: Boolean)
        fun displayNoContentError()
        /**
         * displayType and libraryBookId are nullable, so a list may be rendered with no display
         * type or library book attached.
         */
        fun displayDisciplinesList(
            itemsList: List<IListItem>,
            displayType: CategoryDisplayType?,
            libraryBookId: String?
        )
        fun displaySearchBar()
        fun navigateToDestination(destination: NavigableDestination, item: DisciplineListItem)
        /**
         * Receives the action to run afterwards as a lambda rather than returning a result,
         * leaving it to the view when to invoke it.
         */
        fun showSignupMandatoryPage(callbackWhenAllowed: () -> Unit)

        fun launchAdLink(customAd: INomadAd, adType: AdType)
        /**
         * Takes items already grouped by their exam or testing category, with one list per key.
         */
        fun displayExamOrTestingDisciplines(disciplinesByTestingOrExamCategory: Map<Category, List<DisciplineListItem>>)
        fun displayTopCardsForChildrenContent()
        fun applyCustomerColor(customerColor: String)
        fun displayAdTop(adType: AdType, customAd: INomadAd)
        fun displayAdFallbackTop(topBannerImage: String, topBannerClickUrl: String?)
        fun openRandomQuizForLibraryBook(trainingType: TrainingType?)
        /**
         * Each button's visibility is passed as its own flag, and the vendor id is nullable.
         */
        fun displayTopButtons(
            displayQuizOfDayButton: Boolean,
            shouldDisplaySubscribeButton: Boolean,
            libraryBookProductVendorId: String?,
        )
        fun refreshFamilyBottomBanner(customerId: String?, childMemberId: String?)
        fun displayEmptyChildrenContent()
        fun displayNoChildrenContentYet()
        fun displayCustomerBanner(topContentCategoryWithIcon: CategoryWithIcon?)
    }

    interface IPresenter: Mvp.IPresenter<IView>, IAdsListPresenter {
        fun loadTrainingTabs(trainingCategory: Category?)
        fun loadChildrenDisciplines(parentCategory: Category)
        /**
         * trainingTabsDisplayed tells the load whether the training tabs are on screen, and
         * libraryBookId may be null.
         */
        fun loadCourseAndQuizDisciplines(
            libraryBookId: String?,
            trainingTabsDisplayed: Boolean
        )
        fun loadTrainingExamOrTestingDisciplines(
            trainingType: TrainingType,
            trainingTabsDisplayed: Boolean
        )
        fun loadDisplayHomeDisciplines()
        fun onItemClicked(item: DisciplineListItem)
        fun switchToLibraryBook(libraryBookId: String?)
        fun reloadAds()
        fun loadDataForCurrentLibraryBook(topContentCategory: Category?)
        fun loadDataForChildrenContentLibraryBook(topContentCategory: Category?)
        fun reloadDataForCurrentLibraryBook()
        fun reloadDataForCurrentChildrenContentLibraryBook()
        fun hasAutopromoBanner(): Boolean
        fun setLibraryBookSwitchDisplayMode(mode: LibraryBookSwitcherMode)
        fun onQuizOfTheDayButtonClicked()
        fun onCustomerBannerClicked(categoryWithIcon: CategoryWithIcon?)
    }
}
