/*
 * Turns a selected menu Category into what the main screen shows. For most content types a new
 * fragment is handed to IMainView.replaceMenuContentFragment, while a few types start an activity
 * or open a dialog instead. Most screens receive the category converted by currentCategory, which
 * looks up the same id in the library book content service through ServiceProvider. The secondary
 * menu and application catalog screens take the menu category as is, and a second overload handles
 * only the home and partners types.
 */
package com.jaldevan.balthazar.android.utils;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.app.FlavorUtils;
import com.jaldevan.balthazar.android.core.utils.IntentUtils;
import com.jaldevan.balthazar.android.core.service.FeatureCore;
import com.jaldevan.balthazar.android.core.service.ServiceProvider;
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment;
import com.jaldevan.balthazar.android.ui.main.IMainView;
import com.jaldevan.balthazar.android.ui.main.about.AboutFragment;
import com.jaldevan.balthazar.android.ui.main.catalogApps.ApplicationCatalogFragment;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.TabletCourseAndQuizFragment;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.DisciplineListFragment;
import com.jaldevan.balthazar.android.ui.main.events.agenda.EventsAgendaFragment;
import com.jaldevan.balthazar.android.ui.main.instructions.PagerPostsFragment;
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.NomadPlusLibraryFragment;
import com.jaldevan.balthazar.android.ui.main.partners.myfuture.MyFutureFragment;
import com.jaldevan.balthazar.android.ui.main.partners.myschools.grid.SponsorsByDomainGridFragment;
import com.jaldevan.balthazar.android.ui.main.results.dimensionTest.DimensionTestResultsFragment;
import com.jaldevan.balthazar.android.ui.main.secondaryMenu.SecondaryMenuFragment;
import com.jaldevan.balthazar.android.ui.main.home.HomeV2Fragment;
import com.jaldevan.balthazar.android.ui.main.test.SingleTestFragment;
import com.jaldevan.balthazar.android.ui.main.training.TrainingFragment;
import com.jaldevan.balthazar.android.ui.profile.UserProfileActivity;

import java.util.Arrays;
import java.util.List;

/**
 * Helps for navigation between contents in MainActivity
 * Provides the corresponding Fragment for a selected category
 */
public class NavigationUtils {

    /**
     * Twelve content types grouped as main tabs; Arrays.asList makes the list fixed-size, and
     * types such as ADVENTURE, SHARE or AGENDA are not in it.
     */
    public static final List<ContentType> MAIN_TABS_CONTENT_TYPE = Arrays.asList(ContentType.COURSE_AND_QUIZ, ContentType.TRAINING, ContentType.TESTING, ContentType.EXAM, ContentType.DIMENSION_TEST, ContentType.HOME, ContentType.PARTNERS, ContentType.NOMAD_PLUS, ContentType.SECONDARY_MENU, ContentType.PROFILE, ContentType.RESULTS, ContentType.INSTRUCTIONS);

    private NavigationUtils() {
    }

    /**
     * The category and its content type must be non-null, since switching on a null enum throws a
     * NullPointerException. Arrow cases do not fall through, and types without a case, such as
     * TESTING or EXAM, leave fragment null, so nothing is replaced.
     */
    public static void getMainFragmentForCategory(Category category, IMainView view, boolean isTabletMode) {
        ContentType type = category.getContentType();
        Fragment fragment = null;
        switch (type) {
            // Tablet mode gets the combined course and quiz screen; otherwise the discipline list
            // is built as a main tab.
            case COURSE_AND_QUIZ -> fragment = isTabletMode ? TabletCourseAndQuizFragment.newInstance(currentCategory(category)) : DisciplineListFragment.Companion.newInstanceAsMainTab(currentCategory(category));
            case INSTRUCTIONS -> fragment = PagerPostsFragment.Companion.newInstance(currentCategory(category));
            case DIMENSION_TEST -> fragment = SingleTestFragment.Companion.newInstance(currentCategory(category));
            case ADVENTURE -> fragment = FlavorUtils.getAdventureFragment(currentCategory(category));
            case TRAINING -> fragment = TrainingFragment.Companion.newInstance(currentCategory(category));
            case HOME -> fragment = HomeV2Fragment.Companion.newInstance();
            case NOMAD_PLUS -> fragment = NomadPlusLibraryFragment.Companion.newInstance();
            // The converted category is passed twice; outside the isAppBilanCompetences flavor no
            // fragment is created and the current content stays.
            case RESULTS -> fragment = FlavorUtils.isAppBilanCompetences() ? DimensionTestResultsFragment.Companion.newInstance(currentCategory(category), currentCategory(category)) : null;
            case SECONDARY_MENU -> fragment = SecondaryMenuFragment.newInstance(category);
            // The flavor check picks the sponsors grid; other builds show MyFutureFragment titled
            // with the menu category's title.
            case PARTNERS -> fragment = FlavorUtils.isAppBilanCompetences() ? SponsorsByDomainGridFragment.Companion.newInstance(true) : MyFutureFragment.Companion.newInstance(category.getTitle());
            case APPLICATION_CATALOG -> fragment = ApplicationCatalogFragment.newInstance(category);
            case PROFILE -> {
                // The current profile screen is an activity in every flavor, so no fragment is set.
                view.startActivity(UserProfileActivity.Companion.getStartingIntent(view.getAppContext()));
            }
            case SHARE -> view.displayShareApplicationDialog();
            case ABOUT -> fragment = AboutFragment.Companion.newInstance(currentCategory(category));
            // Opens the store page for this app, built from the running package name; like PROFILE
            // and SHARE, it sets no fragment.
            case APPLICATION_RATING -> {
                final Context context = view.getAppContext();
                view.startActivity(IntentUtils.createStoreIntent(context, context.getPackageName()));
            }
            case AGENDA -> fragment = EventsAgendaFragment.Companion.newInstance();
        }
        // currentCategory is evaluated again here, which does one more service lookup for the same
        // id.
        if (fragment != null) view.replaceMenuContentFragment(fragment, currentCategory(category));
    }

    /**
     * Displays the main fragment for a category, only HOME and PARTNERS are handled
     *
     * @param category : Contains currently selected category within main category list (parent or child)
     * @param timeout : Passed to HomeFragment
     */
    public static void getMainFragmentForCategory(Category category, int timeout, IMainView view) {
        ContentType type = category.getContentType();
        Fragment fragment = null;
        // Unlike the first overload, a null content type is allowed and simply shows nothing.
        if (type != null) {
            switch (type) {
                case HOME -> fragment = HomeV2Fragment.Companion.newInstance();
                // PARTNERS always gets MyFutureFragment here, whatever the flavor.
                case PARTNERS -> fragment = MyFutureFragment.Companion.newInstance(category.getTitle());
            }
        }
        if (fragment != null) view.replaceMenuContentFragment(fragment, currentCategory(category));
    }

    /**
     * The current screens take the current content model's category: the same category read from
     * the library book content service.
     */
    public static com.jaldevan.balthazar.android.content.model.Category currentCategory(Category category) {
        // The explicit type argument tells getCoreService which interface to return for the
        // LIBRARY_BOOK_CONTENT feature; the lookup uses the menu category's id.
        return category == null ? null : ServiceProvider.INSTANCE.<com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource>getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT).getCategory(category.id());
    }
}
