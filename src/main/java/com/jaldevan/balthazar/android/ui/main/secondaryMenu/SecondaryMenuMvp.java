/*
 * Defines the contract between the secondary menu fragment and its presenter. The view side
 * receives the category list with three flags for extra rows, plus navigation and dialog requests,
 * and the presenter side receives row taps and dialog confirmations. Category loading, which the
 * fragment starts with loadCategory, comes from the inherited GetCategoryMvp presenter contract.
 */
package com.jaldevan.balthazar.android.ui.main.secondaryMenu;

import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.CategoryWithIcon;
import com.jaldevan.balthazar.android.ui.core.mvp.GetCategoryMvp;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;
import com.jaldevan.balthazar.android.ui.main.IMainView;

import java.util.List;

interface SecondaryMenuMvp {

    interface IView extends Mvp.IView, IMainView {

        void setupToolbar(String title, boolean hasBackButton);

        void setCategoryList(List<CategoryWithIcon> categoryList,
                             boolean playGameAvailable,
                             boolean displayResetButton,
                             boolean displaySyncContent);

        void openPlayGamesPage();

        void showResetProgressionsConfirmationDialog();

        void showSyncContentConfirmDialog();
        void launchMainScreen();

        void openAboutPage(Category category);
    }

    interface IPresenter extends GetCategoryMvp.IPresenter<IView> {

        void onCategoryClicked(Category category);

        void resetProgressions();

        void onConfimSyncContent();
    }

}
