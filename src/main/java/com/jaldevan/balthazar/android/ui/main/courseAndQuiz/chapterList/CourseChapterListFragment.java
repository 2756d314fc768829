/*
 * Shows the chapters of one category as a vertical list, and acts as the view half of the
 * chapter-list MVP contract. newInstance stores the category id and list type in the arguments,
 * and onCreate reads them back before any view exists. onViewCreated builds the adapter around the
 * presenter, shows the loading state and asks the presenter to load the category. The presenter
 * answers through the IView callbacks: setChapterList fills the adapter, and the launch methods
 * start other activities. Progress is refreshed in onResume, and the presenter's subscription is
 * released in onPause.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapterList;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jaldevan.balthazar.android.ui.debug.DebugModeManager;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.notifications.local.LocalNotificationsService;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.CategoryWithIcon;
import com.jaldevan.balthazar.android.library.model.LibraryItem;
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.core.service.ContentLockedManager;
import com.jaldevan.balthazar.android.core.service.FeatureCore;
import com.jaldevan.balthazar.android.core.service.ServiceProvider;
import com.jaldevan.balthazar.android.ui.core.views.recyclerview.DividerItemDecoration;
import com.jaldevan.balthazar.android.ui.core.views.recyclerview.ListPaddingDecoration;
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment;
import com.jaldevan.balthazar.android.ui.main.MainActivity;
import com.jaldevan.balthazar.android.ui.main.annals.annalsContent.AnnalOrEssentialActivity;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.CourseActivity;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuizActivity;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.results.QuizResultsActivity;
import com.jaldevan.balthazar.android.app.FlavorUtils;
import com.jaldevan.balthazar.android.ui.core.utils.TabletUtils;
import com.jaldevan.jaldevan.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import static com.jaldevan.balthazar.android.utils.NavigationUtils.currentCategory;

@Deprecated
public class CourseChapterListFragment
        extends AbstractMainFragment<CourseChapterListMvp.IPresenter>
        implements CourseChapterListMvp.IView {

    /**
     * Argument keys shared by newInstance and onCreate; both sides must use these exact strings.
     */
    private static final String CATEGORY_ID_EXTRA_KEY = "com.jaldevan.balthazar.android.ui.main.course.chapterList.CourseChapterListFragment.categoryId";
    private static final String SCREEN_TYPE_ID_EXTRA_KEY = "com.jaldevan.balthazar.android.ui.main.course.chapterList.CourseChapterListFragment.screenType";

    /**
     * Filled by ButterKnife.bind in onCreateView and set back to null by unbind in onDestroyView,
     * so they are only usable while the view exists.
     */
    @BindView(R.id.course_chapter_list_recyclerview)
    RecyclerView chapterListRecyclerView;
    @BindView(R.id.list_progressbar)
    ProgressBar progressBar;

    private Unbinder unbinder;
    /**
     * Kept so displayDisciplineIcon can look up views that are not bound fields.
     */
    private ViewGroup root;
    /**
     * Created in onViewCreated; setChapterList and removeHeaderTutorial dereference it, so they
     * must not be called before the view is created.
     */
    private CourseChapterListAdapter adapter;

    private String categoryId;
    private ChapterListType screenType;


    /**
     * Calls category.id(), so category must not be null; a null screenType is allowed and becomes
     * COURSE in onCreate.
     */
    public static CourseChapterListFragment newInstance(Category category, ChapterListType screenType) {
        Bundle bundle = new Bundle();
        bundle.putString(CATEGORY_ID_EXTRA_KEY, category.id());
        bundle.putSerializable(SCREEN_TYPE_ID_EXTRA_KEY, screenType);
        CourseChapterListFragment fragment = new CourseChapterListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // containsKey is true even when the stored id is null, because putString still records the
        // key; a null category id therefore passes this check and categoryId stays null.
        if (args != null && args.containsKey(CATEGORY_ID_EXTRA_KEY)) {
            categoryId = args.getString(CATEGORY_ID_EXTRA_KEY);
            screenType = (ChapterListType) args.getSerializable(SCREEN_TYPE_ID_EXTRA_KEY);
            // A missing or null type falls back to COURSE, so later code can compare against
            // screenType without a null check.
            if (screenType == null) {
                screenType = ChapterListType.COURSE;
            }
        } else {
            throw new IllegalArgumentException("Fragment must be created with a category id.");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the bound view fields to null so the fragment no longer holds the
        // destroyed views; a fresh unbinder comes from the next onCreateView.
        unbinder.unbind();
        unbinder = null;
    }

    @Override
    protected CourseChapterListMvp.IPresenter createPresenter() {
        // Each dependency is built from the fragment's context, so the presenter has to be created
        // while the fragment is attached.
        Context context = getContext();
        return new CourseChapterListPresenter(
                DatasourceFactory.libraryBookContentDatasource(context),
                DatasourceFactory.contentDatasource(context),
                DatasourceFactory.contentProgressionManager(context),
                DatasourceFactory.getMemberSyncedDataSource(context),
                DatasourceFactory.analyticsManager(context),
                new LocalNotificationsService(context),
                SharedPreferencesUtils.getInstance(context),
                DatasourceFactory.nomadPlusManager(context),
                DatasourceFactory.libraryBookManager(context),
                DebugModeManager.Companion.getInstance(context).isScreenshotModeEnabled());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        root = (ViewGroup) inflater.inflate(com.jaldevan.balthazar.android.R.layout.fragment_course_chapter_list, container, false);
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so progress made in a course or quiz activity shows up when the
        // user returns; onPause releases the matching subscription.
        presenter.refreshProgression();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter gets the presenter so that row clicks can reach it, and the list type so
        // that rows can choose their labels.
        adapter = new CourseChapterListAdapter(presenter, screenType);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                RecyclerView.VERTICAL, false);
        chapterListRecyclerView.setLayoutManager(layoutManager);
        chapterListRecyclerView.setAdapter(adapter);

        // On tablets outside the Cahier flavour, rows are separated by a grey divider; in every
        // other case they get padding spacing instead.
        if (TabletUtils.isTablet(getActivity()) && !FlavorUtils.isAppCahier()) {
            chapterListRecyclerView.addItemDecoration(new DividerItemDecoration(
                    ContextCompat.getDrawable(getContext(), com.jaldevan.balthazar.android.R.drawable.divider_grey_light),
                    false,
                    true));
        } else {
            chapterListRecyclerView.addItemDecoration(new ListPaddingDecoration(getContext(), 12));
        }

        // The list is faded out and the progress bar shown until setLoading(false) is called.
        setLoading(true);

        // The list type is handed over before the load request, so it is already set when loading
        // starts.
        presenter.setChapterListType(this.screenType);
        presenter.loadCategory(this.categoryId);
    }

    @Override
    public void onPause() {
        super.onPause();

        presenter.releaseSubscription();
    }

    @Override
    public void setupToolbar(String title, boolean displayHomeAsUp) {
        // Only set up the toolbar when not hosted in MainActivity
        if (!(getActivity() instanceof MainActivity)) {
            super.setupToolbar(title, displayHomeAsUp);
        }
    }

    @Override
    public void launchCourseScreen(Category category) {
        // The core Category is converted by NavigationUtils.currentCategory, as in
        // launchAnnalOrEssentialScreen, before the intent is built.
        Intent intent = CourseActivity.Companion.getCourseStartingIntent(getContext(), currentCategory(category), null);
        startActivity(intent);
    }

    @Override
    public void launchQuizScreen(Category category) {
        Intent intent = QuizActivity.Companion.getQuizStartingIntent(getContext(), currentCategory(category), null, null, false);
        startActivity(intent);
    }

    @Override
    public void launchQuizResultsScreen(Category category) {
        // Unlike the course and quiz launches, the results screen receives the core Category as
        // is, with no conversion.
        Intent intent = QuizResultsActivity.getQuizResultStartingIntent(getContext(), category, null, false,false,0,null,null);
        startActivity(intent);
    }

    @Override
    public void setLoading(boolean isLoading) {
        // Both states work by animating alpha, not by toggling visibility, so the list and the
        // progress bar keep their layout space and fade in or out.
        if (isLoading) {
            displayProgressBar();
            hideContentList();
        } else {
            hideProgressBar();
            displayContentList();
        }
    }

    @Override
    public void removeHeaderTutorial() {
        adapter.setShowHeader(false);
    }

    @Override
    public void launchAnnalOrEssentialScreen(Category category) {
        com.jaldevan.balthazar.android.content.model.Category current = currentCategory(category);
        // The fourth intent argument is the first component of the pair returned by the
        // content-locked core service for this category and its content type.
        Intent intent = AnnalOrEssentialActivity.Companion.getStartingIntent(getContext(), current, false, ServiceProvider.INSTANCE.<ContentLockedManager>getCoreService(FeatureCore.CONTENT_LOCKED).getCategoryLockedStatus(current, current.getContentType(), null, null).getFirst());
        startActivity(intent);
    }

    @Override
    public void displayMediaDownloadError() {

    }

    @Override
    public void displayCustomerBanner(CategoryWithIcon category) {

    }

    @Override
    public void setChapterList(Category category, LinkedHashMap<CourseChapterListItem, List<CourseChapterListItem>> data, boolean showPlusIcon, boolean showBtnQuizWeekly, boolean hideAssessment) {

        // showPlusIcon decides whether the adapter shows its header row.
        adapter.setShowHeader(showPlusIcon);

        // Only the child lists are kept: the map keys (the sections) are dropped, and the children
        // are joined in insertion order, so {A:[a1,a2], B:[b1]} becomes [a1,a2,b1].
        List<CourseChapterListItem> itemList = new ArrayList<>();
        for (List<CourseChapterListItem> subItems : data.values()) {
            itemList.addAll(subItems);
        }

        adapter.setItemList(itemList);
    }

    @Override
    public void displayDisciplineIcon(String title, @Nullable File icon) {
        ((TextView)root.findViewById(R.id.item_course_discipline_title_textview)).setText(title);

        // The title is always set, but the icon only loads when the file exists; otherwise the
        // ImageView keeps whatever it showed before.
        ImageView imageView = root.findViewById(R.id.item_course_discipline_icon_imageview);

        // The icon is resized to a square of this dimension, and centerInside keeps its aspect
        // ratio within that square.
        int iconSize = getResources().getDimensionPixelSize(com.jaldevan.balthazar.android.R.dimen.discipline_icon_size);

        if (icon != null && icon.exists()) {
            Picasso.get()
                    .load(icon)
                    .centerInside()
                    .resize(iconSize, iconSize)
                    .into(imageView);
        }

    }

    @Override
    public void launchSubscriptionPage(String shopPlanURL) {

    }

    @Override
    public void openLibraryBookPage(LibraryItem libraryItem, boolean isFreeBook) {

    }

    @Override
    public void onDownloadedMedialFile(int position, CourseChapterListItem courseChapterListItem) {

    }

    @Override
    public void openRandomQuizFoDiscipline(Category discipline) {

    }

    @Override
    public void displayQuizWeeklyButton(String weeklyQuizUrl) {

    }

    @Override
    public void displayLockedQuizDialog(Category category, int contentProgressionDataDownloadStatus) {

    }

    private void displayContentList() {
        progressBar.setVisibility(View.VISIBLE);

        chapterListRecyclerView.animate().alpha(1.0f);
    }

    private void hideContentList() {
        chapterListRecyclerView.animate().alpha(0.0f);

    }

    /**
     * Visibility is set before the fade-in so that the animation can be seen.
     */
    private void displayProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.animate()
                .alpha(1.0f);
    }

    private void hideProgressBar() {
        progressBar.animate()
                .alpha(0.0f);
    }
}
