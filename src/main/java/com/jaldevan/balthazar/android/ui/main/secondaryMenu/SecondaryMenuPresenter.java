/*
 * Loads a category's subcategories, reshapes them for the current app flavor and user, and hands
 * the result to the view together with flags for the reset, games and sync rows. The loading
 * itself runs in GetCategoryPresenter, and onCategoryLoaded is the callback that sets the toolbar
 * and fetches the subcategories with icons. Taps arrive in onCategoryClicked, where the added row
 * ids are checked before the category's content type. Confirmed dialogs come back as
 * resetProgressions and onConfimSyncContent.
 */
package com.jaldevan.balthazar.android.ui.main.secondaryMenu;

import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.datasources.ILibraryBookContentDatasource;
import com.jaldevan.balthazar.android.core.datasources.ILoginDatasource;
import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage;
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager;
import com.jaldevan.balthazar.android.core.datasources.storage.IContentProgressionManager;
import com.jaldevan.balthazar.android.core.games.IPlayGamesManager;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.CategoryWithIcon;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile;
import com.jaldevan.balthazar.android.user.service.UserSessionManager;
import com.jaldevan.balthazar.android.ui.core.mvp.GetCategoryPresenter;
import com.jaldevan.balthazar.android.app.FlavorUtils;
import com.jaldevan.balthazar.android.utils.NavigationUtils;

import java.io.File;
import java.util.Iterator;
import java.util.List;

class SecondaryMenuPresenter extends GetCategoryPresenter<SecondaryMenuMvp.IView> implements SecondaryMenuMvp.IPresenter {

    static final String CATEGORY_PLAY_GAMES = "PLAY_GAMES";
    /**
     * These strings must match the ids the fragment gives its added rows, or taps on those rows
     * fall through to general navigation.
     */
    private static final String CATEGORY_RESET = "RESET";
    private static final String CATEGORY_SYNC_CONTENT = "CATEGORY_SYNC_CONTENT";

    private final IContentProgressionManager contentProgressionManager;
    private final ILoginDatasource loginDataSource;

    private final IPlayGamesManager playGamesManager;
    private final UserSessionManager userSessionManager;
    private final boolean isAvatarEnabled;

    SecondaryMenuPresenter(IContentDatasource contentDatasource,
                           ILibraryBookContentDatasource lbContentDatasource,
                           IContentProgressionManager contentProgressionManager,
                           IAnalyticsManager analyticsManager,
                           ILoginDatasource loginDataSource,
                           IPlayGamesManager playGamesManager,
                           UserSessionManager userSessionManager,
                           boolean isAvatarEnabled) {

        super(lbContentDatasource, contentDatasource);
        this.contentProgressionManager = contentProgressionManager;
        this.loginDataSource = loginDataSource;
        // The page view is reported once per presenter construction, before any category is
        // loaded.
        analyticsManager.sendPage(AnalyticsPage.SECONDARY_MENU);
        this.playGamesManager = playGamesManager;
        this.userSessionManager = userSessionManager;
        this.isAvatarEnabled = isAvatarEnabled;
    }


    @Override
    protected void onCategoryLoaded(Category result) {
        // A null result sends nothing to the view, so the list stays as it was.
        if (result != null) {
            view.setupToolbar(result.getTitle(), false);
            onGetCategoryChildrenCompleted(lbContentDataSource.getCategorySubcategoriesWithIcon(result));
        }
    }

    private void onGetCategoryChildrenCompleted(List<CategoryWithIcon> categoryWithIconList) {
        //Keep the application catalog only in the Cahier app
        //Rebuild the profile entry with the user avatar when available
        Iterator<CategoryWithIcon> iterator = categoryWithIconList.iterator();
        CategoryWithIcon profileCWI = null;
        CategoryWithIcon profileOriginal = null;
        // Removal goes through the iterator so the list can shrink during the loop without a
        // concurrent-modification error. The profile entry is only remembered here, and replacing
        // it waits until after the loop.
        while (iterator.hasNext()) {
            CategoryWithIcon categoryWithIcon = iterator.next();
            if (ContentType.APPLICATION_CATALOG == categoryWithIcon.getCategory().getContentType()) {
                if (!FlavorUtils.isAppCahier()) {
                    iterator.remove();
                }
            } else if (categoryWithIcon.getCategory() != null && ContentType.PROFILE == categoryWithIcon.getCategory().getContentType()) {
                profileOriginal = categoryWithIcon;
                File avatar = userSessionManager.getUserAvatar();
                // With an avatar file and an existing icon, the icon's media is kept but paired
                // with the avatar file. With no avatar or no icon and the flag on, the icon is
                // dropped so the view holder falls back to the default user drawable.
                if (avatar != null && categoryWithIcon.getIcon() != null) {
                    profileCWI = new CategoryWithIcon(categoryWithIcon.getCategory(), new MediaWithFile(categoryWithIcon.getIcon().getMedia(), avatar));

                } else if (isAvatarEnabled) {
                    profileCWI = new CategoryWithIcon(categoryWithIcon.getCategory(), null);
                }
            }
        }
        // The index is looked up after the loop, so it reflects any catalog entries removed above.
        // For [catalog, X, profile] in a non-Cahier flavor, the profile sits at index 1.
        if (profileCWI != null) {
            // The rebuilt entry replaces the original profile entry at its own position.
            categoryWithIconList.set(categoryWithIconList.indexOf(profileOriginal), profileCWI);
        }
        boolean displaySyncContent = false;
        // The sync row is offered only in these three flavors.
        if (FlavorUtils.isAppNomadSchool() || FlavorUtils.isAppConcoursAvenir() || FlavorUtils.isAppPasserelle()) {
            displaySyncContent = true;
        }


        view.setCategoryList(categoryWithIconList, playGamesManager.isPlayGameAvailable(), FlavorUtils.canResetProgressions(), displaySyncContent);
    }

    @Override
    public void onCategoryClicked(Category category) {
        // Checked in this order: the three added row ids, compared without case, then the about
        // content type. Anything else goes to NavigationUtils, which receives the view to navigate
        // through.
        if (CATEGORY_PLAY_GAMES.equalsIgnoreCase(category.id())) {
            view.openPlayGamesPage();
        } else if (CATEGORY_RESET.equalsIgnoreCase(category.id())) {
            view.showResetProgressionsConfirmationDialog();
        } else if (CATEGORY_SYNC_CONTENT.equalsIgnoreCase(category.id())) {
            view.showSyncContentConfirmDialog();
        } else if (ContentType.ABOUT == category.getContentType()) {
            view.openAboutPage(category);
        } else {
            NavigationUtils.getMainFragmentForCategory(category, view, false);
        }
    }

    @Override
    public void resetProgressions() {
        contentProgressionManager.resetLocalProgressions();
    }

    @Override
    public void onConfimSyncContent(){
        // The first-synchronization state is invalidated before relaunching, so the main screen,
        // started as a new navigation, already finds it cleared.
        loginDataSource.invalidateFirstSynchronization();
        view.launchMainScreen();
    }
}
