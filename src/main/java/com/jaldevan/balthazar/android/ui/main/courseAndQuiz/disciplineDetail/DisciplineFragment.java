/*
 * Shows one discipline as a tabbed pager of course, quiz or annals chapter lists, and reports page
 * changes to a presenter. A factory method stores one kind of argument. onViewCreated turns that
 * argument into a presenter load call. The presenter then calls back into setupTabs or
 * displayAnnalsOnly to build the pager, and into setupToolbar and returnToHome. The pager adapter
 * turns each tab label string into a chapter-list fragment. When the full-screen layout lacks a
 * course or a quiz, the tab bar is rebuilt with both tabs and one of them disabled. Two nested
 * listeners then translate between tab indices and page indices.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineDetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.kekstudio.dachshundtablayout.DachshundTabLayout;
import com.nispok.snackbar.Snackbar;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.ui.core.views.FontTabLayout;
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment;
import com.jaldevan.balthazar.android.ui.main.MainActivity;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapterList.ChapterListType;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapterList.CourseChapterListFragment;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapterList.CourseChapterListSectionedFragment;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.CourseDisciplineListItem;
import com.jaldevan.balthazar.android.content.model.TrainingType;
import com.jaldevan.balthazar.android.utils.AppThemeManager;
import com.jaldevan.balthazar.android.app.FlavorUtils;
import com.jaldevan.balthazar.android.ui.core.utils.TabletUtils;
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils;
import com.jaldevan.jaldevan.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * View half of DisciplineMvp. The presenter field it calls is inherited from AbstractMainFragment
 * and is built by createPresenter below.
 */
public class DisciplineFragment extends AbstractMainFragment<DisciplineMvp.IPresenter> implements DisciplineMvp.IView {

    /**
     * Argument keys. onViewCreated checks them in a fixed order: the parcelable discipline first,
     * then the category id, then the name.
     */
    private static final String EXTRA_CATEGORY_ID = "EXTRA_CATEGORY_ID";
    private static final String EXTRA_DISCIPLINE = "EXTRA_DISCIPLINE";
    public static final String EXTRA_DISCIPLINE_NAME = "EXTRA_DISCIPLINE_NAME";

    /**
     * ButterKnife fills the bound fields in onCreateView and nulls them in onDestroyView, so they
     * are only usable while the view exists.
     */
    @BindView(com.jaldevan.balthazar.android.R.id.tablayout)
    FontTabLayout tabLayout;

    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.content_container)
    ViewGroup contentContainer;
    /**
     * Set by onCreateView and set back to null by onDestroyView, so unbind runs at most once per
     * view.
     */
    private Unbinder unbinder;
    /**
     * Set by setupTabs or displayAnnalsOnly. onPageSelected reads its tabTypes, so it must exist
     * before any page-selection callback.
     */
    private DisciplinePagerAdapter adapter;
    /**
     * Decides which colour disabled tabs get: a fixed grey on tablets, otherwise the theme's
     * semi-transparent main colour.
     */
    private boolean isTablet;

    /**
     * Builds a fragment that loads its discipline by category id.
     */
    public static Fragment newInstance(String categoryId) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_CATEGORY_ID, categoryId);

        DisciplineFragment disciplineFragment = new DisciplineFragment();
        disciplineFragment.setArguments(bundle);

        return disciplineFragment;
    }
    /**
     * Builds a fragment that loads by discipline name, the lowest-priority argument in
     * onViewCreated.
     */
    public static Fragment newInstanceByName(String disciplineName) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_DISCIPLINE_NAME, disciplineName);

        DisciplineFragment disciplineFragment = new DisciplineFragment();
        disciplineFragment.setArguments(bundle);

        return disciplineFragment;
    }

    /**
     * Builds a fragment that carries the whole list item; this argument wins over the other two
     * when several are present.
     */
    public static DisciplineFragment newInstance(CourseDisciplineListItem courseDisciplineListItem) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_DISCIPLINE, courseDisciplineListItem);

        DisciplineFragment disciplineFragment = new DisciplineFragment();
        disciplineFragment.setArguments(bundle);

        return disciplineFragment;
    }


    @Override
    protected DisciplineMvp.IPresenter createPresenter() {
        // Uses getContext, so it needs an attached context when it is called.
        return new DisiciplinePresenter(DatasourceFactory.analyticsManager(getContext()), DatasourceFactory.libraryBookContentDatasource(getContext()));
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses attachToRoot false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(com.jaldevan.balthazar.android.R.layout.fragment_discipline, container, false);

        unbinder = ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unbinding nulls the bound views. Clearing the field keeps a second call from reaching
        // unbind, which throws once the bindings are already cleared.
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Computed before loading, because the presenter's callbacks use it when colouring
        // disabled tabs.
        this.isTablet = TabletUtils.isTablet(getActivity());

        // If none of the three arguments is set, nothing is loaded and the pager stays empty.
        if(getArguments() != null) {
            CourseDisciplineListItem discipline = getArguments().getParcelable(EXTRA_DISCIPLINE);
            if(discipline != null) {
                this.presenter.loadData(discipline);
            }
            else if(getArguments().getString(EXTRA_CATEGORY_ID) != null) {
                this.presenter.loadDataByCategoryId(getArguments().getString(EXTRA_CATEGORY_ID));
            }
            else if(getArguments().getString(EXTRA_DISCIPLINE_NAME) != null) {
                this.presenter.loadDataByName(getArguments().getString(EXTRA_DISCIPLINE_NAME));
            }
        }
    }

    /**
     * Single-page mode. There is one tab labelled with the annals string and a null training type.
     * Because that label matches neither course nor quiz, getItem falls through to the ANNALS
     * fragment.
     */
    @Override
    public void displayAnnalsOnly(Category discipline) {

        List<String> tabs = new ArrayList<String>();

        tabs.add(getString(com.jaldevan.balthazar.android.R.string.common_annals));

        this.viewPager.setAdapter(adapter = new DisciplinePagerAdapter(getChildFragmentManager(), getContext(), tabs, discipline, null));
        tabLayout.setVisibility(View.GONE);
        // The placeholder belongs to the activity layout, not this fragment, so it is looked up
        // through the activity and may be absent.
        View tabLayoutPlaceHolder = getActivity().findViewById(com.jaldevan.balthazar.android.R.id.tablayout_placeholder);
        if (tabLayoutPlaceHolder != null) {
            tabLayoutPlaceHolder.setVisibility(View.GONE);
        }
    }



    /**
     * Builds the tab labels in the order set by isDisplayQuizzesFirst, installs the adapter, and
     * may rebuild the tab bar with a disabled tab. It then reports page 0 to the presenter and
     * sizes or hides the tab bar. The tabs list must not be empty, since onPageSelected(0) reads
     * its first entry.
     */
    @Override
    public void setupTabs(Category discipline, final boolean hasCourse, final boolean hasQuizz, TrainingType trainingType, boolean forceHideTabLayoutPlaceHolder) {
        // Full-screen only when the hide-empty-tabs resource flag is false and no training type is
        // given.
        boolean isFullScreenLayout = !getContext().getResources().getBoolean(com.jaldevan.balthazar.android.R.bool.isChapterListHideEmptyTabsEnabled) && trainingType == null;
        boolean isFirstTabCourse = !getContext().getResources().getBoolean(com.jaldevan.balthazar.android.R.bool.isDisplayQuizzesFirst);
        // Init viewpager

        List<String> tabs = new ArrayList<String>();
        // In full-screen layout the course page is kept even without a course. For example, with
        // quizzes first, hasQuizz true and hasCourse false, tabs becomes [quiz, course].
        boolean displayCourseTab = hasCourse || isFullScreenLayout;
        if(!isFirstTabCourse) {
            if(hasQuizz) {
                tabs.add(getString(com.jaldevan.balthazar.android.R.string.common_quiz));
            }
            if(displayCourseTab) {
                tabs.add(getString(com.jaldevan.balthazar.android.R.string.alias_common_course));
            }
        } else {
            if(displayCourseTab) {
                tabs.add(getString(com.jaldevan.balthazar.android.R.string.alias_common_course));
            }
            if(hasQuizz) {
                tabs.add(getString(com.jaldevan.balthazar.android.R.string.common_quiz));
            }
        }


        // Forwards each selection to the presenter. This listener is removed again if the
        // disabled-tab branch below clears the pager's listeners.
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Nothing
            }

            @Override
            public void onPageSelected(int i) {
                DisciplineFragment.this.onPageSelected(i);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        this.viewPager.setAdapter(adapter = new DisciplinePagerAdapter(getChildFragmentManager(), getContext(), tabs, discipline, trainingType));
        // setupWithViewPager creates one tab per page, using getPageTitle, which returns the label
        // strings.
        this.tabLayout.setupWithViewPager(viewPager);

        if (isFullScreenLayout) {
            // Tabs are only disabled when FlavorUtils.hasCourses is true; otherwise both positions
            // stay at -1.
            boolean hasCourses = FlavorUtils.hasCourses();
            // If one of both tabs is not available display a toast
            int disabledTabPosition = -1;
            int selectedTabPosition = -1;
            if (hasCourses) {

                // Quizzes first, so the rebuilt bar is [quiz, course]. No course gives disabled 1
                // and selected 0, and no quiz gives disabled 0 and selected 1. With neither,
                // selected is 2, which is past the two tabs, so selectTab finds no tab and selects
                // nothing.
                if (!isFirstTabCourse) {
                    if(!hasCourse && !hasQuizz) {
                        disabledTabPosition = 1;
                        selectedTabPosition = 2;
                    }
                    else if(!hasCourse) {
                        disabledTabPosition = 1;
                        selectedTabPosition = 0;
                    }
                    else if(!hasQuizz) {
                        disabledTabPosition = 0;
                        selectedTabPosition = 1;
                    }

                } else {
                    // Course first, so the bar is [course, quiz]. No course disables 0 and selects
                    // 1, and no quiz disables 1 and selects 0.
                    if(!hasCourse && !hasQuizz) {
                        disabledTabPosition = 1;
                        selectedTabPosition = 2;
                    }
                    else if(!hasCourse) {
                        disabledTabPosition = 0;
                        selectedTabPosition = 1;
                    }
                    else if(!hasQuizz) {
                        disabledTabPosition = 1;
                        selectedTabPosition = 0;
                    }
                }
            }

            if( disabledTabPosition >= 0) {

                // The bar is rebuilt with both tabs even when the pager holds one page, so tab
                // indices and page indices can differ. The two custom listeners below translate
                // between them. addTab with false selects nothing.
                this.tabLayout.removeAllTabs();
                if(!isFirstTabCourse) {
                    this.tabLayout.addTab(this.tabLayout.newTab().setText(getString(com.jaldevan.balthazar.android.R.string.common_quiz)), false);
                    this.tabLayout.addTab(this.tabLayout.newTab().setText(getString(com.jaldevan.balthazar.android.R.string.alias_common_course)), false);
                }
                else {
                    this.tabLayout.addTab(this.tabLayout.newTab().setText(getString(com.jaldevan.balthazar.android.R.string.alias_common_course)), false);
                    this.tabLayout.addTab(this.tabLayout.newTab().setText(getString(com.jaldevan.balthazar.android.R.string.common_quiz)), false);
                }
                // Drops the listeners that setupWithViewPager installed, since they map tab index
                // to page index one-to-one.
                this.tabLayout.clearOnTabSelectedListeners();

                this.tabLayout.addOnTabSelectedListener(new CustomOnTabSelectedListener(viewPager, hasCourse, hasQuizz));
                viewPager.clearOnPageChangeListeners();
                viewPager.addOnPageChangeListener(new CustomTabLayoutOnPageChangeListener(this.tabLayout, hasCourse, hasQuizz));

                // FontTabLayout greys out the tab and routes its clicks to the listener. Passing
                // true picks the no-course snackbar text.
                this.tabLayout.disableTab(disabledTabPosition, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSnackarTabNotAvailable(true);
                    }
                }, isTablet ? ContextCompat.getColor(getContext(), com.jaldevan.balthazar.android.R.color.greyish_2) : AppThemeManager.INSTANCE.getSemiTransparentMainColor());
            }

            if ( disabledTabPosition >= 0) {
                try {
                    // Disables the same position again, this time with a listener whose text
                    // depends on hasQuizz: false shows the no-quiz text, true shows the no-course
                    // text. Any exception here is caught so the rest of setupTabs still runs.
                    this.tabLayout.disableTab(disabledTabPosition, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showSnackarTabNotAvailable(hasQuizz);
                        }
                    }, isTablet ? ContextCompat.getColor(getContext(), com.jaldevan.balthazar.android.R.color.greyish_2) : AppThemeManager.INSTANCE.getSemiTransparentMainColor());

                    selectTab(selectedTabPosition);
                } catch (Exception e) {
                }
            }
        }

        // Reports the first page to the presenter directly rather than waiting for a selection
        // callback.
        onPageSelected(0);


        // Hides the bar and the activity placeholder when at most one tab exists, the flavor has
        // courses, the fragment is attached, and the layout is not full-screen or the caller
        // forces hiding.
        if (tabs.size() <= 1 && FlavorUtils.hasCourses() && getActivity() != null && (!isFullScreenLayout || forceHideTabLayoutPlaceHolder)) {
            tabLayout.setVisibility(View.GONE);
            View tabLayoutPlaceHolder = getActivity().findViewById(com.jaldevan.balthazar.android.R.id.tablayout_placeholder);
            if (tabLayoutPlaceHolder != null) {
                tabLayoutPlaceHolder.setVisibility(View.GONE);
            }
        }

        // if only one tab available
        ViewGroup.LayoutParams params = tabLayout.getLayoutParams();
        // A lone tab in the normal layout only takes its own width; otherwise the bar spans its
        // parent.
        if (tabs.size() <= 1 && !isFullScreenLayout) {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

    }

    /**
     * Only a DisciplineActivity host gets the category title. A MainActivity host, or a null item
     * or category, leaves the toolbar unchanged.
     */
    @Override
    public void setupToolbar(CourseDisciplineListItem courseDisciplineListItem) {
        if(courseDisciplineListItem != null  && courseDisciplineListItem.category() != null) {
            if(getActivity() instanceof DisciplineActivity) {
                ((DisciplineActivity) getActivity()).setupToolbarTitle(courseDisciplineListItem.category().getTitle());
            }
            else if(getActivity() instanceof MainActivity) {
            }
        }
    }

    @Override
    public void returnToHome() {
        // Starts the home screen as a new navigation. Only a DisciplineActivity host is then
        // finished.
        Intent intent = MainActivity.getHomeStartingIntentAsNewNavigation(getContext());
        startActivity(intent);
        if(getActivity() instanceof DisciplineActivity) {
            getActivity().finish();
        }
    }

    /**
     * Maps each label to a chapter-list fragment by comparing it, ignoring case, with the
     * localized course and quiz strings. Anything else becomes ANNALS. FragmentPagerAdapter keeps
     * fragments it has created in the fragment manager, so getItem runs only for pages that do not
     * exist yet.
     */
    private static class DisciplinePagerAdapter extends FragmentPagerAdapter {

        private Context context;
        private final List<String> tabTypes;
        private final Category discipline;
        private final TrainingType trainingType;

        DisciplinePagerAdapter(FragmentManager fm, Context context, List<String> tabTypes, Category discipline, @Nullable TrainingType trainingType) {
            super(fm);
            this.context = context;
            this.tabTypes = tabTypes;
            this.discipline = discipline;
            this.trainingType = trainingType;
        }

        @Override
        public int getCount() {
            return tabTypes.size();
        }

        @Override
        public Fragment getItem(int position) {

            String tabType = tabTypes.get(position);
            // These flavors get the sectioned fragment, which also receives the training type;
            // other flavors get the plain list.
            boolean hasFullScreenLayout = FlavorUtils.isAppMain() ||  FlavorUtils.isAppPasserelle() ||  FlavorUtils.isAppPuissanceAlpha() || FlavorUtils.isAppConcoursAvenir() || FlavorUtils.isAppNomadSchool();

            if(!hasFullScreenLayout) {
                if (context.getString(com.jaldevan.balthazar.android.R.string.alias_common_course).equalsIgnoreCase(tabType)) {
                    return CourseChapterListFragment.newInstance(discipline, ChapterListType.COURSE);
                } else if (context.getString(com.jaldevan.balthazar.android.R.string.common_quiz).equalsIgnoreCase(tabType)) {
                    return CourseChapterListFragment.newInstance(discipline, ChapterListType.QUIZ);
                } else {
                    return CourseChapterListFragment.newInstance(discipline, ChapterListType.ANNALS);
                }
            }
            else {
                if (context.getString(com.jaldevan.balthazar.android.R.string.alias_common_course).equalsIgnoreCase(tabType)) {
                    return CourseChapterListSectionedFragment.newInstance(discipline, ChapterListType.COURSE, trainingType);
                } else if (context.getString(com.jaldevan.balthazar.android.R.string.common_quiz).equalsIgnoreCase(tabType)) {
                    return CourseChapterListSectionedFragment.newInstance(discipline, ChapterListType.QUIZ, trainingType);
                } else {
                    return CourseChapterListSectionedFragment.newInstance(discipline, ChapterListType.ANNALS, trainingType);
                }
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are the labels themselves, and setupWithViewPager shows them as tab text.
            return tabTypes.get(position);
        }
    }

    /**
     * Selection is posted 10 ms later on a new Handler. If the view was destroyed meanwhile, the
     * unbound tabLayout is null and nothing happens.
     */
    private void selectTab(final int position) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(tabLayout != null) {
                    TabLayout.Tab tab = tabLayout.getTabAt(position);
                    if(tab != null) {
                        tab.select();
                    }
                }
            }
        }, 10);
    }

    /**
     * Finds the label at pager position i and calls the matching presenter method; an unknown
     * label triggers none.
     */
    private void onPageSelected(int i) {
        if (getString(com.jaldevan.balthazar.android.R.string.alias_common_course).equalsIgnoreCase(adapter.tabTypes.get(i))) {
            this.presenter.onPageCourseSelected();
        }
        else if (getString(com.jaldevan.balthazar.android.R.string.common_quiz).equalsIgnoreCase(adapter.tabTypes.get(i))) {
            this.presenter.onPageQuizSelected();
        }
        else if (getString(com.jaldevan.balthazar.android.R.string.common_annals).equalsIgnoreCase(adapter.tabTypes.get(i))) {
            this.presenter.onPageAnnalsSelected();
        }
    }

    /**
     * Turns a tab index in the rebuilt two-tab bar into a pager index. For example, with course
     * first and no quiz the pager holds only [course], so tab 0 and tab 1 both go to page 0.
     */
    static class CustomOnTabSelectedListener implements TabLayout.OnTabSelectedListener {

        private final  ViewPager viewPager;
        private final boolean hasCourse;
        private final boolean hasQuiz;

        CustomOnTabSelectedListener(ViewPager viewPager, boolean hasCourse, boolean hasQuiz) {
            this.viewPager = viewPager;
            this.hasCourse = hasCourse;
            this.hasQuiz = hasQuiz;
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            viewPager.setCurrentItem(getMatchingViewPagerPosition(tab.getPosition()));
         }

        private int getMatchingViewPagerPosition(int position) {

            if((!hasCourse && position == 0) || (!hasQuiz && position == 1)) {
                // A disabled tab falls back to the first page
                return 0;
            }
            else {
                return position;
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }
    }

    /**
     * Mirrors pager scrolling and selection onto the tab bar through getMatchingTabPosition. The
     * bar is held weakly, so callbacks do nothing once it has been collected.
     */
    static class CustomTabLayoutOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private final WeakReference<TabLayout> mTabLayoutRef;
        private final boolean hasCourse;
        private final boolean hasQuiz;
        private final boolean isFirstTabCourse;
        private int mPreviousScrollState;
        private int mScrollState;

        CustomTabLayoutOnPageChangeListener(TabLayout tabLayout, boolean hasCourse, boolean hasQuiz) {
            mTabLayoutRef = new WeakReference<>(tabLayout);
            this.hasCourse = hasCourse;
            this.hasQuiz = hasQuiz;
            // Reads the same resource flag as setupTabs so that the mapping agrees with the tab
            // order built there.
            this.isFirstTabCourse = !tabLayout.getContext().getResources().getBoolean(com.jaldevan.balthazar.android.R.bool.isDisplayQuizzesFirst);
        }

        @Override
        public void onPageScrollStateChanged(final int state) {
            // The last two scroll states let onPageScrolled tell a drag-then-settle apart from a
            // programmatic settle.
            mPreviousScrollState = mScrollState;
            mScrollState = state;
        }

        @Override
        public void onPageScrolled(final int position, final float positionOffset,
                final int positionOffsetPixels) {
            final TabLayout tabLayout = mTabLayoutRef.get();
            if (tabLayout != null) {
                // Only update the text selection if we're not settling, or we are settling after
                // being dragged
                final boolean updateText = mScrollState != ViewPager.SCROLL_STATE_SETTLING
                        || mPreviousScrollState == ViewPager.SCROLL_STATE_DRAGGING;
                // The offset is forced to 0, so the indicator jumps between mapped tabs instead of
                // sliding according to the raw page offset.
                tabLayout.setScrollPosition(getMatchingTabPosition(position), 0f,
                                updateText);

                // DachshundTabLayout animates its own indicator, so it gets the mapped position
                // separately.
                if (tabLayout instanceof DachshundTabLayout) {
                    ((DachshundTabLayout) tabLayout).onPageScrolled(getMatchingTabPosition(position),0,0);
                }
            }
        }

        @Override
        public void onPageSelected(final int position) {
            final TabLayout tabLayout = mTabLayoutRef.get();
            // The raw page position is checked against the selected tab and the tab count before
            // it is mapped.
            if (tabLayout != null && tabLayout.getSelectedTabPosition() != position
                            && position < tabLayout.getTabCount()) {
                TabLayout.Tab tab = tabLayout.getTabAt(getMatchingTabPosition(position));
                if(tab != null) {
                    tab.select();
                }
            }
        }

        /**
         * Examples: with no quiz, page 0 (the lone course page) maps to the course tab. With no course,
         * page 1 maps to tab 1. Any other position is returned unchanged.
         */
        private int getMatchingTabPosition(int position) {
            // With quizzes first the course tab sits at index 1, so with no quiz page 0 gives tab
            // 1; with course first it gives 0.
            if(!hasQuiz && position == 0) {
                return isFirstTabCourse ? 0 : 1;
            }
            else if(!hasCourse && position == 1) {
                return 1;
            }
            else if(!hasQuiz && position == 1) {
                return 0;
            }
            else {
                return position;
            }
        }
    }

    /**
     * true picks the no-course text and false the no-quiz text, as used by the disabled-tab click
     * listeners.
     */
    private void showSnackarTabNotAvailable(boolean hasQuiz) {

        int textRes = !hasQuiz ? com.jaldevan.balthazar.android.R.string.courseAndQuiz_noQuizTab_toast_text : com.jaldevan.balthazar.android.R.string.courseAndQuiz_noCourseTab_toast_text;

        Snackbar snackbar = Snackbar
                .with(getContext())
                .position(Snackbar.SnackbarPosition.TOP)
                .textColor(Color.WHITE)
                .color(AppThemeManager.INSTANCE.getLighterMainColor())
                .text(textRes);

        // contentContainer has the id content_container itself, so the lookup returns it and the
        // snackbar is shown inside the fragment's container.
        snackbar.show((ViewGroup)contentContainer.findViewById(R.id.content_container));

        // Adjusted after show: the text may wrap to 4 lines and the height is capped at 200 dp
        // converted to pixels, then layout is requested so the limits take effect.
        TextView snackbarTextView = (TextView) snackbar.findViewById(com.jaldevan.balthazar.android.R.id.sb__text);
        snackbarTextView.setMaxLines(4);
        snackbar.setMaxHeight(UIUtils.dpToPx(getContext(),200));
        snackbar.requestLayout();
    }
}
