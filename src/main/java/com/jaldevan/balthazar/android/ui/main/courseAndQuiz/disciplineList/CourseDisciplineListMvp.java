/*
 * Declares the contract between the deprecated discipline-list screen and its presenter. The
 * presenter takes user events and load requests and drives the view through IView calls. Those
 * calls switch between progress, error and content states, fill the main list and the Nomad Plus
 * section, show ads and open other screens. Both interfaces are nested in a package-private outer
 * interface, so only this package can name them.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList;

import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.jaldevan.balthazar.android.ui.ads.IAdRedirectView;
import com.jaldevan.balthazar.android.ui.ads.adsList.IAdsListPresenter;
import com.jaldevan.balthazar.android.ui.core.mvp.ISharingView;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment;
import com.jaldevan.balthazar.android.ui.main.IMainFragmentView;
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.DisciplineListCommonMvp;

import java.util.List;

@Deprecated
interface CourseDisciplineListMvp {

    interface IView extends IMainFragmentView, IAdRedirectView, ISharingView, DisciplineListCommonMvp.IView {

        void launchAdLink(NativeCustomTemplateAd ad);

        /**
         * Together these three calls choose which of progress, error or content is shown.
         * displayErrorView takes a flag so the same call can also hide the error state.
         */
        void displayProgressBar();
        void displayErrorView(boolean show);
        void displayContentList();

        void launchProfilingScreen();

        /**
         * Receives the whole item, whose getSingleQuizChapterToOpenDirectly holds the chapter
         * category.
         */
        void openDirectlyChapterQuiz(CourseDisciplineListItem disciplineListItem);

        void setDisciplineList(List<CourseDisciplineListItem> disciplineList);

        void setDisciplineListWithSharingCard(List<CourseDisciplineListItem> disciplineList);

        void displayDisciplineContent(CourseDisciplineListItem disciplineListItem);

        /**
         * Title and description arrive as strings beside the items of the Nomad Plus section,
         * separate from setDisciplineList.
         */
        void displayNomadPlusSection(String sectionTitle, String sectionDescription, List<CourseDisciplineListItem> disciplineList);

        void displayAutoPromoAd(NativeCustomTemplateAd ad);

        void launchQuizOfTheDay();

        void showRGPDDialog();

        /**
         * The only IView query. It lets the presenter ask whether list data is already on screen
         * without changing any state.
         */
        boolean hasDisplayedData();

        void showQuizActu();

        void displayTopAd(NativeCustomTemplateAd customTemplateAd);

        void replaceContentFragment(AbstractMainFragment fragment, boolean addToBackStack);

        void setupToolbar(String toolbarTitle, boolean displayUpArrow);
    }

    interface IPresenter extends Mvp.IPresenter<IView>, IAdsListPresenter {

        /**
         * Takes the ad id to use as a string passed in with the data load request.
         */
        void loadData(String adIdToUse);

        void onClickItem(CourseDisciplineListItem disciplineListItem);

        void onErrorButtonClicked();

        /**
         * Pairs the ad with its AdsType from the core ads package, so one handler can serve more
         * than one kind of ad.
         */
        void onAdClicked(com.jaldevan.balthazar.android.core.ads.AdsType adsType, NativeCustomTemplateAd ad);

        void releaseSubscription();

        /**
         * Separate from onClickItem, so an implementation can treat the automatic selection of the
         * first item on tablets differently from a user tap.
         */
        void onFirstItemPreselectedForTablet(CourseDisciplineListItem disciplineListItem);

        void onShareButtonClicked(CharSequence sharedText);

        void resetSharingCardCount();

        void onQuizOfDayButtonClicked();

        /**
         * The two ad loads are separate calls from loadData, so each can be requested on its own.
         */
        void loadAutoPromo();

        void loadSalonVirtuelAd();

        void onAutoPromoAdVisible(NativeCustomTemplateAd ad);

        void onQuizActuButtonClicked();
    }
}
