/*
 * Declares the contract for one discipline's chapter list, split into a presenter interface and a
 * view interface. The view sends user actions to the presenter, such as chapter taps, quiz
 * buttons, the customer banner, ranking and PDF downloads. The presenter answers through IView
 * calls that show the list, loading state, ranking states and errors. The discipline to load can
 * be given as a Category, an id or a title.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.list

import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.ui.ads.IAdRedirectView
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.ContentWithThumbnailItem

interface DisciplineChaptersListMvp {

    /**
     * Binding Mvp.IPresenter to IView means an implementation can only be attached to views that
     * fulfil this contract.
     */
    interface IPresenter: Mvp.IPresenter<IView> {

        fun loadDisciplineChapters(discipline: Category)
        fun loadDisciplineChaptersById(disciplineId: String)
        fun loadDisciplineChaptersByTitle(disciplineTitle: String)
        fun reloadEssentialsAnnalsMediaFilesState()
        fun onItemClicked(item: ChapterListItem, parentSectionCategory: Category, position: Int)
        fun onSpecialQuizButtonClicked()
        fun onQuizOfTheDayButtonClicked()
        fun onCustomerBannerClicked(disciplineCategory: CategoryWithIcon?)
        fun onCustomerRankingClicked()
        /**
         * The position is passed along with the item so the view's onPDFDownloaded can receive the
         * same pair.
         */
        fun onDownloadPDFClicked(position: Int, item: ChapterListItem)
        fun onEssentialOrAnnalClicked(essentialOrAnnalCategory: Category, parentSubdisciplineCategory: Category)
        fun onSubdisciplineAnnalsOrEssentialFooterClicked(subdisciplineCategory: Category)
        fun reloadCustomerInfo()
        fun isProductSubscribed() : Boolean
        /**
         * The return type is nullable, so callers must handle null separately from an empty list.
         */
        fun getPreloadedPDFMediaFiles(category: Category): List<MediaWithFile>?
    }

    /**
     * Also extends IAdRedirectView, so every implementation of this view must handle ad redirects
     * too.
     */
    interface IView: Mvp.IView, IAdRedirectView {

        /**
         * Chapter items arrive grouped under Category keys; the essentials map may be null, so the
         * view must accept its absence.
         */
        fun displayList(
            itemsMap: Map<Category, List<ChapterListItem>>,
            disciplineCategory: Category,
            hasPremiumContentToBuy: Boolean,
            subDisciplineSectionWithEssentialsMap: Map<Category, List<ContentWithThumbnailItem>>?,
            isParentInChildLibraryBook: Boolean,
        )
        fun refreshList()
        /**
         * The score threshold comes as a Float and the question count as an Int, and any
         * formatting is left to the view.
         */
        fun displayMinScoreDialogToUnlockNextChapter(minScoreToUnlockSecondaryQuiz: Float, chapterTotalQuestionsCount: Int)
        fun toggleLoading(show: Boolean)
        fun displaySpecialQuizButton(title: String?)
        fun displayDailyQuiz(disciplineTitle: String?)
        fun openDailyQuiz(disciplineCategory: Category?)
        fun openQuizPage(disciplineCategory: Category)
        fun displayCustomerBanner(disciplineCategoryWithIcon: CategoryWithIcon?)
        fun displayCustomerRanking(rankDisplay: String, description: String)
        fun displayCustomerRankingLoading()
        fun displayCustomerRankingUnavailable()
        fun navigateToDestination(destination: NavigableDestination)
        fun openCustomerRanking(customerRankingType: String?, customerSponsorId: String?)
        fun onPDFDownloaded(position: Int, item: ChapterListItem)
        fun onChapterWithPostRefreshed(position: Int)
        fun displayPDFDownloadError()
        fun displayDisciplineTitle(title: String?)
        fun displayDisciplineNotFoundError()
        fun displayCustomerCGUPopin(forDisciplineId: String?)
        fun refreshFamilyBottomBanner(libraryBookId: String?, memberId: String?)
    }
}
