package com.jaldevan.balthazar.android.utils;

import android.content.Context;

import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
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
import com.jaldevan.balthazar.android.ui.main.selection.HomeFragment;
import com.jaldevan.balthazar.android.ui.main.test.SingleTestFragment;
import com.jaldevan.balthazar.android.ui.main.training.TrainingFragment;
import com.jaldevan.balthazar.android.ui.profile.UserProfileActivity;
import com.jaldevan.balthazar.android.ui.profile.UserProfileFragment;

import java.util.Arrays;
import java.util.List;

/**
 * Helps for navigation between contents in MainActivity
 * Provides the corresponding Fragment for a selected category
 */
public class NavigationUtils {

    /**
     * Content types shown as main tabs. Membership here does not imply a case below, for example
     * TESTING and EXAM are not handled.
     */
    public static final List<ContentType> MAIN_TABS_CONTENT_TYPE = Arrays.asList(ContentType.COURSE_AND_QUIZ, ContentType.TRAINING, ContentType.TESTING, ContentType.EXAM, ContentType.DIMENSION_TEST, ContentType.HOME, ContentType.PARTNERS, ContentType.NOMAD_PLUS, ContentType.SECONDARY_MENU, ContentType.PROFILE, ContentType.RESULTS, ContentType.INSTRUCTIONS);

    private NavigationUtils() {
    }

    /**
     * Either swaps the menu content fragment or, for PROFILE (outside the cahier flavor), SHARE
     * and APPLICATION_RATING, acts directly without replacing content. A null content type throws
     * on the switch, unlike the overload below.
     */
    public static void getMainFragmentForCategory(Category category, IMainView view, boolean isTabletMode) {
        ContentType type = category.getContentType();
        AbstractMainFragment fragment = null;
        // Types without a case leave fragment null, so the current content stays in place.
        switch (type) {
            case COURSE_AND_QUIZ -> fragment = isTabletMode ? TabletCourseAndQuizFragment.newInstance(category) : DisciplineListFragment.Companion.newInstanceAsMainTab(category);
            case INSTRUCTIONS -> fragment = PagerPostsFragment.Companion.newInstance(category);
            case DIMENSION_TEST -> fragment = SingleTestFragment.Companion.newInstance(category);
            case ADVENTURE -> fragment = FlavorUtils.getAdventureFragment(category);
            case TRAINING -> fragment = TrainingFragment.newInstance(category);
            case HOME -> fragment = HomeFragment.newInstance(category);
            case NOMAD_PLUS -> fragment = NomadPlusLibraryFragment.Companion.newInstance();
            // Outside the bilan-competences flavor, RESULTS shows nothing. The same category is
            // passed for both arguments.
            case RESULTS -> fragment = FlavorUtils.isAppBilanCompetences() ? DimensionTestResultsFragment.Companion.newInstance(category, category) : null;
            case SECONDARY_MENU -> fragment = SecondaryMenuFragment.newInstance(category);
            case PARTNERS -> fragment = FlavorUtils.isAppBilanCompetences() ? SponsorsByDomainGridFragment.Companion.newInstance(true) : MyFutureFragment.Companion.newInstance(category);
            case APPLICATION_CATALOG -> fragment = ApplicationCatalogFragment.newInstance(category);
            case PROFILE -> {
                if (FlavorUtils.isAppCahier()) {
                    fragment = UserProfileFragment.newInstance(category);
                } else {
                    // Profile opens as its own activity here, so no fragment is set.
                    view.startActivity(UserProfileActivity.getStartingIntent(view.getContext()));
                }
            }
            case SHARE -> view.displayShareApplicationDialog();
            case ABOUT -> fragment = AboutFragment.newInstance(category);
            case APPLICATION_RATING -> {
                final Context context = view.getContext();
                // Opens the store page for this app's own package name.
                view.startActivity(IntentUtils.createStoreIntent(context, context.getPackageName()));
            }
            case AGENDA -> fragment = EventsAgendaFragment.Companion.newInstance();
        }
        // Null fragments, from unhandled types or flavor checks, are skipped on purpose.
        if (fragment != null) view.replaceMenuContentFragment(fragment);
    }

    /**
     * Displays the main fragment for a category, only HOME and PARTNERS are handled
     *
     * @param category : Contains currently selected category within main category list (parent or child)
     * @param timeout : Passed to HomeFragment
     */
    public static void getMainFragmentForCategory(Category category, int timeout, IMainView view) {
        ContentType type = category.getContentType();
        AbstractMainFragment fragment = null;
        // Null content types are tolerated here and do nothing.
        if (type != null) {
            switch (type) {
                case HOME -> fragment = HomeFragment.newInstance(category, timeout);
                case PARTNERS -> fragment = MyFutureFragment.Companion.newInstance(category);
            }
        }
        if (fragment != null) view.replaceMenuContentFragment(fragment);
    }
}
