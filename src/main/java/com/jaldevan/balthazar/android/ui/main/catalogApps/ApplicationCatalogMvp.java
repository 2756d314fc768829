package com.jaldevan.balthazar.android.ui.main.catalogApps;

import com.jaldevan.balthazar.android.ui.core.mvp.GetCategoryMvp;
import com.jaldevan.balthazar.android.ui.main.IMainFragmentView;

import java.util.List;

/**
 * Contract of the application catalogue: the presenter loads the catalogue category, the view
 * lists its applications and opens the installed one or its store page.
 */
interface ApplicationCatalogMvp {

    interface IView extends IMainFragmentView {

        void setupToolbar(String title, boolean hasBackButton);

        void setApplicationList(List<ApplicationCatalogItem> itemList);

        void launchPlayStoreIntent(String playStoreAppId);

        void launchApplicationIntent(String playStoreAppId);

        /**
         * True when an application with this package name is installed and can be launched.
         */
        boolean isApplicationIntentAvailable(String playStoreAppId);
    }

    interface IPresenter extends GetCategoryMvp.IPresenter<IView> {

        void onApplicationClicked(ApplicationCatalogItem item);
    }
}
