/*
 * Loads the category chosen by the fragment, turns its application descriptions into list items
 * and decides what a click on one of them does. GetCategoryPresenter performs the category lookup
 * and calls onCategoryLoaded, which sets the toolbar and requests the children. The result comes
 * back through a callback that holds only a weak reference, and each description is checked for
 * installation through the view before the list is handed back. Clicks send an analytics event
 * chosen by the build flavor, then open either the installed app or its store page.
 */
package com.jaldevan.balthazar.android.ui.main.catalogApps;

import com.jaldevan.balthazar.android.core.services.ContentCallback;
import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.analytics.model.AnalyticsAction;
import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage;
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils;
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.others.ApplicationDescription;
import com.jaldevan.balthazar.android.core.utils.TextUtils;
import com.jaldevan.balthazar.android.ui.core.mvp.GetCategoryPresenter;
import com.jaldevan.balthazar.android.app.FlavorUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class ApplicationCatalogPresenter extends GetCategoryPresenter<ApplicationCatalogMvp.IView>
        implements ApplicationCatalogMvp.IPresenter {

    private final IAnalyticsManager analyticsManager;

    /**
     * The page event is sent here, once per presenter instance, with the page picked by the flavor
     * check.
     */
    ApplicationCatalogPresenter(IContentDatasource contentDatasource, IAnalyticsManager analyticsManager) {
        super(contentDatasource);
        this.analyticsManager = analyticsManager;

        if(FlavorUtils.isAppCahier()){
            this.analyticsManager.sendPage(AnalyticsPage.APP_UNIQUE);
        } else {
            this.analyticsManager.sendPage(AnalyticsPage.APPLICATION_CATALOG);
        }
    }

    @Override
    protected void onCategoryLoaded(Category category) {
        // A null category ends the flow silently: no toolbar title and no list request, so the
        // list keeps whatever it showed before.
        if(category != null) {
            this.view.setupToolbar(category.getTitle(), true);
            this.contentDatasource.getCategoryApplicationDescriptionChildren(category,
                    new ApplicationDescriptionContentCallback(this));
        }
    }

    @Override
    public void onApplicationClicked(ApplicationCatalogItem item) {
        // A null item, or an item without a description, is ignored before any analytics event is
        // sent.
        if(item == null){
            return;
        }

        ApplicationDescription applicationDescription = item.applicationDescription();
        if(applicationDescription == null){
            return;
        }

        // Event
        if(!FlavorUtils.isAppCahier()){
            AnalyticsUtils.trackClickCatalogAppEvent(this.analyticsManager, applicationDescription);
        } else {
            this.analyticsManager.sendAction(AnalyticsAction.CAHIER_CLICK_DOWNLOAD_APP_UNIQUE, null);
        }

        // Download intent
        String playStoreAppId = applicationDescription.playStoreAppId();
        // The click event has already been sent at this point, so an empty or missing store id
        // still counts as a click but opens nothing.
        if(!TextUtils.isEmpty(playStoreAppId)){
            // The installed flag was captured when the list was built; launchApplicationIntent
            // checks again and falls back to the store page if the app is gone.
            if(item.isApplicationInstalled()){
                this.view.launchApplicationIntent(playStoreAppId);
            } else {
                this.view.launchPlayStoreIntent(playStoreAppId);
            }
        }
    }

    /**
     * Builds the items in input order and skips null entries, asking the view for each survivor
     * whether its app can be launched; for example, three descriptions with the second one null
     * yield two items. The result is passed to the view even when it is empty.
     */
    private void onGetApplicationDescriptionListCompleted(List<ApplicationDescription> descriptionList) {
        int descriptionCount = descriptionList.size();
        List<ApplicationCatalogItem> itemList = new ArrayList<>(descriptionCount);
        for(int i = 0; i < descriptionCount; i++){
            ApplicationDescription applicationDescription = descriptionList.get(i);
            if(applicationDescription != null){
                ApplicationCatalogItem item = ApplicationCatalogItem.create(applicationDescription,
                        this.view.isApplicationIntentAvailable(applicationDescription.playStoreAppId()));
                itemList.add(item);
            }
        }
        this.view.setApplicationList(itemList);
    }

    private static class ApplicationDescriptionContentCallback implements ContentCallback<List<ApplicationDescription>> {

        /**
         * Only a weak reference is held, so the presenter can be collected while the request is
         * pending; the result is then dropped instead of delivered.
         */
        private final WeakReference<ApplicationCatalogPresenter> callerWeak;

        public ApplicationDescriptionContentCallback(ApplicationCatalogPresenter caller){
            this.callerWeak = new WeakReference<>(caller);
        }

        @Override
        public void onContentRetrieved(List<ApplicationDescription> applicationDescriptionList) {
            ApplicationCatalogPresenter caller = this.callerWeak.get();
            if(caller != null){
                caller.onGetApplicationDescriptionListCompleted(applicationDescriptionList);
            }
        }
    }
}
