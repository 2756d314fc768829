/*
 * Defines the contract between the chapter-list presenter and its view. User actions from the
 * fragment and the row view holders become IPresenter calls such as onChapterClicked,
 * onFooterMoreClicked and onDownloadPDFClicked. The presenter pushes results back through IView
 * methods: list data, loading state, discipline icon, and requests to open other screens.
 * CourseChapterListFragment implements IView, and builds a CourseChapterListPresenter as its
 * IPresenter.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapterList;

import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.CategoryWithIcon;
import com.jaldevan.balthazar.android.library.model.LibraryItem;
import com.jaldevan.balthazar.android.ui.ads.IAdRedirectView;
import com.jaldevan.balthazar.android.ui.core.mvp.GetCategoryMvp;
import com.jaldevan.balthazar.android.ui.core.mvp.ILockedContentView;
import com.jaldevan.balthazar.android.ui.core.mvp.ISharingView;
import com.jaldevan.balthazar.android.ui.main.IMainFragmentView;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;

interface CourseChapterListMvp {

    interface IPresenter extends GetCategoryMvp.IPresenter<IView> {

        /**
         * The fragment calls this before loadCategory, with the type read from its arguments.
         */
        void setChapterListType(ChapterListType chapterListType);

        void onCustomerBannerClicked(CategoryWithIcon category);

        /**
         * Action to do when user interact on favorite button.
         */
        void onFavoriteButtonClicked(CourseChapterListItem contentItem);

        /**
         * Action to do when user on chapter item.
         */
        void onChapterClicked(CourseChapterListItem chapter);

        /**
         * Action to do when user on course, quiz or assessment status button.
         */
        void onStatusButtonClicked(CourseChapterListItem contentItem);

        /**
         * Action to do when user on retry course, quiz or assessment button.
         */
        void onRetryButtonClicked(Category category);

        /**
         * Gets both the tapped item and the item of the section that contains it.
         */
        void onAnnalsOrEssentialClicked(CourseChapterListItem category, CourseChapterListItem parentCategory);

        /**
         * Called from a section footer with that footer item's category.
         */
        void onFooterMoreClicked(Category parent);

        /**
         * The position travels with the item so onDownloadedMedialFile can report back which row
         * the download belongs to.
         */
        void onDownloadPDFClicked(int position, CourseChapterListItem courseChapterListItem);

        void onButtonRandomQuizClicked();

        void onQuizWeeklyButtonClicked();

        boolean isInForceSyncedBook();

        boolean isInExamOrTesting();

        boolean isNomadPlusSubcribed();

        /**
         * The fragment calls this from onResume and releaseSubscription from onPause, so the two
         * work as a pair.
         */
        void refreshProgression();

        void releaseSubscription();
    }

    interface IView extends IMainFragmentView , ISharingView, ILockedContentView , IAdRedirectView{

        void setupToolbar(String title, boolean hasBackButton);

        /**
         * Keys are the section items and values are their child items; LinkedHashMap keeps the
         * sections in the order the presenter inserted them.
         */
        void setChapterList( Category discipline, LinkedHashMap<CourseChapterListItem, List<CourseChapterListItem>> chapterList, boolean showPlusIcon, boolean showBtnQuizWeekly, boolean hideAssessment);

        /**
         * iconFile may be null; the fragment then sets only the title.
         */
        void displayDisciplineIcon(String title, File iconFile);

        void launchQuizScreen(Category contentItem);

        void launchCourseScreen(Category chapterItem);

        void removeHeaderTutorial();

        void launchSubscriptionPage(String shopPlanURL);

        void setLoading(boolean isLoading);

        void launchAnnalOrEssentialScreen(Category emptySection);

        void displayMediaDownloadError();

        void displayCustomerBanner(CategoryWithIcon category);

        void onDownloadedMedialFile(int mPosition, CourseChapterListItem courseChapterListItem);

        void launchQuizResultsScreen(Category category);

        void openLibraryBookPage(LibraryItem libraryItem, boolean isFreeBook);

        void openRandomQuizFoDiscipline(Category emptySection);

        void displayQuizWeeklyButton(String quizWeelyId);

        void displayLockedQuizDialog(Category category, int contentProgressionDataDownloadStatus);
    }
}
