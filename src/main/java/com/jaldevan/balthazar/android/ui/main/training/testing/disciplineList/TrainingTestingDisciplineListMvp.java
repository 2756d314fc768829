/*
 * Contract between the discipline list fragment and its presenter. IView lists what the presenter
 * can ask the screen to show or open, and IPresenter lists what the screen forwards: settings,
 * clicks, sharing and lifecycle steps. The fragment calls setTrainingType, increaseViewedCount and
 * setIconDimension in onViewCreated, and releaseSubscriptions on each pause.
 */
package com.jaldevan.balthazar.android.ui.main.training.testing.disciplineList;

import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.ui.ads.IAdRedirectView;
import com.jaldevan.balthazar.android.ui.ads.adsList.IAdsListPresenter;
import com.jaldevan.balthazar.android.ui.core.mvp.GetCategoryMvp;
import com.jaldevan.balthazar.android.ui.core.mvp.ILockedContentView;
import com.jaldevan.balthazar.android.ui.core.mvp.ISharingView;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;
import com.jaldevan.balthazar.android.content.model.TrainingType;

import java.util.List;

@Deprecated
interface TrainingTestingDisciplineListMvp {
    interface IView extends Mvp.IView, ISharingView, IAdRedirectView, ILockedContentView {
        void setDisciplineList(List<TrainingTestingDisciplineListItem> disciplineList);

        /**
         * The fragment shows this list as is, with no instructions card appended.
         */
        void setDisciplineListWithSharingCard(List<TrainingTestingDisciplineListItem> disciplineList);

        void launchQuizScreen(Category category, TrainingType trainingType);

        void launchQuizResultsScreen(Category category, TrainingType trainingType);

        void launchTrainingWordingScreen(Category category, TrainingType trainingType);

        void launchCategoryScreen(TrainingTestingDisciplineListItem listItem, TrainingType trainingType);

        void displayContentView();

        void hideContentView();

        void displayEmptyView();

        void hideEmptyView();

        void launchProfilingScreen();

        void showProgress();

        void hideProgress();

    }

    interface IPresenter extends GetCategoryMvp.IPresenter<IView>, IAdsListPresenter {
        void setTrainingType(TrainingType trainingType);

        void onErrorButtonClicked();

        void onDisciplineClicked(TrainingTestingDisciplineListItem listItem);

        /**
         * Called on every pause; loading starts again at the next resume.
         */
        void releaseSubscriptions();

        /**
         * Pixel sizes; the fragment passes the same dimension for both.
         */
        void setIconDimension(int iconWidth, int iconHeight);

        void increaseViewedCount();

        void refreshProgression();

        void onShareButtonClicked(CharSequence text);

        /**
         * Called from the fragment's onDestroyView.
         */
        void resetSharingCardCount();
    }
}
