/*
 * Shows one category's disciplines in a main grid and a second NomadPlus grid, and passes every
 * user action to a presenter that calls back through the IView methods. The category id travels
 * through the arguments set in newInstance and read in onCreate. onResume asks the presenter for
 * data after a short delay, but skips that once when the user comes back from a detail screen:
 * hasOpenedDetails is set before each activity launch and cleared on resume. displayContentList,
 * displayProgressBar and displayErrorView each show one state and fade out the others. On tablets,
 * selections and error display go to the parent fragment's listener instead of starting
 * activities.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager;
import com.jaldevan.balthazar.android.core.ads.AdsType;
import com.jaldevan.balthazar.android.core.ads.service.AdsUtils;
import com.jaldevan.balthazar.android.core.ads.cloudinary.CloudinaryCropType;
import com.jaldevan.balthazar.android.core.ads.cloudinary.CloudinaryManager;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.content.model.CategoryDisplayType;
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource;
import com.jaldevan.balthazar.android.core.service.FeatureCore;
import com.jaldevan.balthazar.android.core.service.ServiceProvider;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.core.utils.TextUtils;
import com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;
import com.jaldevan.balthazar.android.ui.login.LoginActivity;
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.list.DisciplineChaptersListActivity;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuizActivity;
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.switcher.LibraryBookSwitcherFragment;
import com.jaldevan.balthazar.android.ui.main.results.dimensionTest.DimensionTestResultsActivity;
import com.jaldevan.balthazar.android.app.FlavorUtils;
import com.jaldevan.balthazar.android.core.utils.IntentUtils;
import com.jaldevan.balthazar.android.utils.SponsorUtils;
import com.jaldevan.balthazar.android.ui.core.utils.TabletUtils;
import com.jaldevan.jaldevan.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

/**
 * A {@link Fragment} to diplay course home screen
 *
 * In this screen, we display all discipline list
 */

public class CourseDisciplineListFragment
        extends AbstractMainFragment<CourseDisciplineListMvp.IPresenter>
        implements CourseDisciplineListMvp.IView, ErrorView.ErrorButtonListener{

    /**
     * Argument key under which newInstance stores the category id and onCreate reads it back.
     */
    private static final String CATEGORY_ID_EXTRA_KEY = "com.jaldevan.balthazar.android.ui.main.course.disciplineList.CourseDisciplineListFragment.categoryId";
    private static final int ANIM_DURATION_PROGRESS_WEEKLY_GOAL = 1000;

    /**
     * Views bound by ButterKnife in onCreateView and released in onDestroyView, so they can only
     * be used between those two calls.
     */
    @BindView(R.id.nested_scroll_view)
    NestedScrollView scrollView;
    @BindView(R.id.course_discipline_list_recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.course_discipline_list_recyclerview_nomadplus)
    RecyclerView recyclerViewNomadPlus;
    @BindView(R.id.txt_title_programme)
    TextView txtProgrammeSection;
    @BindView(R.id.txt_title_nomadplus)
    TextView txtNomadPlusSection;
    @BindView(R.id.course_discipline_list_errorview)
    ErrorView errorView;
    @BindView(R.id.list_progressbar)
    View progressBar;
    @BindView(R.id.btn_quiz)
    TextView btnQuizOfTheDay;
    @BindView(R.id.btn_quiz_actu)
    TextView btnQuizActu;
    @BindView(R.id.group_ad)
    ViewGroup groupAd;

    /**
     * Returned by ButterKnife.bind and set to null in onDestroyView after unbinding.
     */
    private Unbinder unbinder;
    /**
     * Created only when null in onViewCreated, so the same adapter instance is attached again to
     * each newly created RecyclerView.
     */
    private CourseDisciplineListAdapter adapter;
    private CourseDisciplineListAdapter adapterNomadPlus;

    /**
     * Set in onCreate, which throws when it is absent; onResume only loads data when it is
     * non-null.
     */
    private String categoryId;
    /**
     * Set in onAttach only when the parent fragment implements the listener; otherwise it stays
     * null and every tablet callback to the parent is skipped.
     */
    private CourseDisciplineListFragmentListener mListener;
    private boolean isTablet;
    /**
     * Set to true before each detail activity starts; onResume reads it to skip one reload, then
     * resets it to false.
     */
    private boolean hasOpenedDetails;
    /**
     * Overwritten by each setUpRecyclerView call, so after onViewCreated it holds the NomadPlus
     * grid's manager.
     */
    private GridLayoutManager layoutManager;

    /**
     * UTILS
     */
    public static CourseDisciplineListFragment newInstance(Category category) {
        // The category must be non-null because its id is read directly.
        Bundle args = new Bundle();
        args.putString(CATEGORY_ID_EXTRA_KEY, category.id());

        CourseDisciplineListFragment fragment = new CourseDisciplineListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /*
     *   FRAGMENT LIFECYCLE
     */

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // A fragment created without newInstance has no such argument and fails here instead of
        // running later with a null category id.
        if (bundle != null && bundle.containsKey(CATEGORY_ID_EXTRA_KEY)) {
            categoryId = bundle.getString(CATEGORY_ID_EXTRA_KEY);
        }
        else {
            throw new IllegalArgumentException("Fragment must be created with a category id.");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_course_discipline_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public boolean displaySearchIcon() {
        return true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must be set before setUpRecyclerView, whose span count depends on it.
        isTablet = TabletUtils.isTablet(getActivity());

        //Setup RecyclerView
        if (adapter == null) {
            // The adapter receives the presenter, which must already exist at this point.
            adapter = new CourseDisciplineListAdapter(presenter);
        }
        setUpRecyclerView(recyclerView, adapter);

        if (adapterNomadPlus == null) {
            // A separate adapter instance for the NomadPlus list, built on the same presenter.
            adapterNomadPlus = new CourseDisciplineListAdapter(presenter);
        }
        setUpRecyclerView(recyclerViewNomadPlus, adapterNomadPlus);

        //Setup ErrorView
        setUpErrorView();
    }

    private void setupLibraryBookSwitcher() {
        // Looks the switcher up by its simple class name tag, so repeated calls from
        // setDisciplineList add it only once. commitAllowingStateLoss lets the transaction go
        // through even if state was already saved when data arrives.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(LibraryBookSwitcherFragment.class.getSimpleName());
        if (fragment == null) {
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container_fragment_switcher_librarybooks, LibraryBookSwitcherFragment.Companion.newInstance(), LibraryBookSwitcherFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Tells the hosting activity which toolbar icons this screen uses.
        if (getActivityListener() != null) {
            getActivityListener().setupSearchIcon(displaySearchIcon());
            getActivityListener().setupMoreMenuIcon(displayMoreIcon());
        }

        if (getParentFragment() instanceof CourseDisciplineListFragment.CourseDisciplineListFragmentListener) {
            mListener = (CourseDisciplineListFragment.CourseDisciplineListFragmentListener) getParentFragment();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The presenter is null-checked, but adapter and unbinder are used directly, so
        // onViewCreated and onCreateView must have run.
        if (presenter != null) {
            presenter.resetSharingCardCount();
        }
        // The adapter outlives the view, so the auto-promo item is removed here; a later
        // displayAutoPromoAd call inserts it anew.
        adapter.clearAutoPromoAd();
        unbinder.unbind();
        unbinder = null;
    }

    @Override
    protected CourseDisciplineListMvp.IPresenter createPresenter() {
        Context context = getContext();
        // Each dependency comes from DatasourceFactory. The last argument passes the debug
        // screenshot-mode flag.
        return new CourseDisciplineListPresenter(DatasourceFactory.contentDatasource(context),
                DatasourceFactory.libraryBookContentDatasource(context),
                DatasourceFactory.contentProgressionManager(context),
                DatasourceFactory.analyticsManager(context),
                DatasourceFactory.adsManager(context),
                SharedPreferencesUtils.getInstance(getContext()),
                DatasourceFactory.getNetworkManager(getContext()),
                DatasourceFactory.loginDatasource(getContext()),
                DatasourceFactory.statsManager(getContext()),
                DatasourceFactory.libraryBookManager(getContext()),
                DatasourceFactory.nomadPlusManager(getContext()),
                DatasourceFactory.appEventsManager(getContext()),
                DebugModeManager.Companion.getInstance(getContext()).isScreenshotModeEnabled());
    }

    /*
     * CourseDisciplineListMvp.IView interface
     */

    @Override
    public boolean hasDisplayedData() {
        // Counts only the main adapter, not the NomadPlus one; a sharing-card item counts too.
        return (adapter.getItemCount() > 0);
    }

    @Override
    public void launchProfilingScreen() {
        startActivity(LoginActivity.getEditProfilingStartingIntent(getContext()));
    }

    @Override
    public void showRGPDDialog() {

        //To be sure no crash
        try {
            //Open dialog
            final BigDialogFragment rgpdDialog = BigDialogFragment.newInstance(
                    getString(R.string.rgpdHomeDialog_title_text),
                    getString(R.string.rgpdHomeDialog_message2_text),
                    getString(R.string.rgpdHomeDialog_ok_button_text),
                    getString(R.string.rgpdProfilingDialog_cancel_button_text),
                    R.layout.dialog_rgpd, false);
            rgpdDialog.setListener(new BigDialogFragment.BigDialogFragmentListener() {
                @Override
                public void onPositiveButtonClicked(boolean checkboxChecked) {

                    // The positive button dismisses the dialog, then opens the profiling edit
                    // screen. The negative button does nothing in this listener.
                    if (rgpdDialog != null)
                        rgpdDialog.dismissAllowingStateLoss();


                    launchProfilingScreen();
                }

                @Override
                public void onNegativeButtonClicked(boolean checkboxChecked) {

                }
            });
            // Shown through the child fragment manager under the tag dialog_rgpd.
            rgpdDialog.show(getChildFragmentManager(), "dialog_rgpd");



        }
        catch (Exception e) {
            Timber.e("Could not show RGPD Dialog");
        }




    }

    @Override
    public void openDirectlyChapterQuiz(CourseDisciplineListItem discipline) {

        // On phones, the single chapter's quiz opens directly. On tablets,
        // displayDisciplineContent selects the item and notifies the parent instead.
        if (!isTablet) {
            hasOpenedDetails = true;
            // currentCategory converts the core Category into the content-model Category that the
            // quiz screen takes.
            startActivity(QuizActivity.Companion.getQuizStartingIntent(getContext(), currentCategory(discipline.getSingleQuizChapterToOpenDirectly()), null, null, false));
        }
        else {
            displayDisciplineContent(discipline);
        }
    }

    @Override
    public void showQuizActu() {
        btnQuizActu.setVisibility(View.VISIBLE);
        // If the NomadPlus list has items, the button scrolls to it; for example, with three items
        // the scroll view jumps to that list's top. Otherwise the presenter decides what to do.
        btnQuizActu.setOnClickListener(view -> {

            if (adapterNomadPlus != null && adapterNomadPlus.getItemCount() > 0) {
                scrollView.scrollTo(0, recyclerViewNomadPlus.getTop());
            }
            else {
                presenter.onQuizActuButtonClicked();
            }

        });
    }

    @Override
    public void launchQuizOfTheDay() {
        // Flagged so the return from the quiz does not trigger a reload in onResume.
        hasOpenedDetails = true;
        startActivity(QuizActivity.Companion.getGlobalRandomQuizStartingIntent(getContext(), null, null));
    }

    /**
     * View.setOnScrollChangeListener exists only from API 23, hence the API requirement.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void displayAutoPromoAd(final NativeCustomTemplateAd ad) {

        try {

            // setAutoPromoAd returns the adapter position where the ad item was inserted.
            final int insertedPosition = adapter.setAutoPromoAd(ad);

            //We setup scroll listener to know when the ad item is display
            //In this case we send impression analytics events

            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    try {
                        Rect scrollBounds = new Rect();
                        scrollView.getHitRect(scrollBounds);

                        // getChildAt takes an index among the RecyclerView's attached child views,
                        // and the inserted adapter position is used as that index; it returns null
                        // when no child sits there.
                        View view = recyclerView.getChildAt(insertedPosition);
                        if (view != null) {
                            // getLocalVisibleRect returns true if any part of the ad view is on
                            // screen. The presenter is told on every scroll event while it stays
                            // visible, not just once.
                            boolean isVisible = view.getLocalVisibleRect(scrollBounds);
                            if (isVisible && presenter != null) {
                                presenter.onAutoPromoAdVisible(ad);
                            }
                        }
                    }
                    catch (Exception e) {
                        Timber.e("Could not check AutoPromo visiblity");
                    }
                }
            });
        }
        catch (Exception e) {
            Timber.e("Error displaying autopromo");
        }

    }

    @Override
    public void launchAdLink(NativeCustomTemplateAd ad) {
        // The ad URL opens through SponsorUtils, which also receives the analytics manager and
        // this fragment.
        SponsorUtils.openAdUrl(DatasourceFactory.analyticsManager(getContext()), ad, this);
    }

    @Override
    public void setDisciplineList(List<CourseDisciplineListItem> disciplineList) {

        adapter.setItemList(disciplineList);

        //Select first discipline for tablet only
        if (isTablet && !disciplineList.isEmpty() && adapter.getSelectedDisciplineId() == null) {
            for (CourseDisciplineListItem item: disciplineList) {
                if (item.category() != null && ContentType.DISCIPLINE == item.category().getContentType()
                        && CategoryDisplayType.DIMENSION_TEST_AND_RESULT != item.category().getDisplayType()){
                    presenter.onFirstItemPreselectedForTablet(item);
                    break;
                }
            }
        }

        //Set up library book switcher in its container
        setupLibraryBookSwitcher();

    }

    @Override
    public void setDisciplineListWithSharingCard(List<CourseDisciplineListItem> disciplineList) {

        //We add sharing card as first button of list (visually)
        disciplineList.add(0, CourseDisciplineListItem.create(null, false, false, false, false, null));
        disciplineList.get(0).setSharingCard(true);

        //Set data to adapter
        adapter.setItemList(disciplineList);

        //Select first discipline for tablet only
        if (isTablet && disciplineList.size() > 1 && adapter.getSelectedDisciplineId() == null) {
            // Index 1 is the first real item after the sharing card. A size above 1 ensures there
            // is one. Unlike setDisciplineList, no content-type filter applies here.
            presenter.onClickItem(disciplineList.get(1));
        }

    }

    @Override
    public void replaceContentFragment(AbstractMainFragment fragment, boolean addToBackStack) {
        // Delegated to the hosting activity; nothing happens while no activity listener is
        // available.
        if (getActivityListener() != null) {
            getActivityListener().replaceContentFragment(fragment, addToBackStack);
        }
    }

    @Override
    public void displayDisciplineContent(CourseDisciplineListItem discipline) {
        // On tablets, the item is marked selected and the parent shows its content. On phones, a
        // SUPER_DISCIPLINE opens another discipline list and anything else opens its chapter list.
        if (isTablet) {
            adapter.setCurrentSelection(discipline);
            if (mListener != null) {
                mListener.onDisciplineItemClicked(discipline);
            }
        }
        else {
            hasOpenedDetails = true;
            // On the phone path the item's category must be non-null, because its content type is
            // read directly.
            if (ContentType.SUPER_DISCIPLINE == discipline.category().getContentType()) {
                startActivity(DisciplineListActivity.Companion.getStartingIntent(requireContext(), currentCategory(discipline.category()), null));
            }
            else {
                startActivity(DisciplineChaptersListActivity.Companion.getStartingIntent(requireContext(), currentCategory(discipline.category())));
            }
        }
    }

    @Override
    public void displayContentList() {
        //Cancel animation
        recyclerView.animate().setListener(null).cancel();

        //Start animation only if view is hidden
        if ((recyclerView.getVisibility() != View.VISIBLE) || (recyclerView.getAlpha() < 1.0f)) {
            // Alpha is reset to 0 only when the list was hidden; a visible but half-faded list
            // fades in from its current alpha.
            if (recyclerView.getVisibility() != View.VISIBLE) {
                recyclerView.setAlpha(0);
                recyclerView.setVisibility(View.VISIBLE);
            }
            recyclerView.animate().alpha(1.0f).setListener(null);
        }

        //Display Quiz Of the Day button only if activated in resources
        if (getResources().getBoolean(R.bool.isQuizOfTheDayEnabled)) {
            btnQuizOfTheDay.setVisibility(View.VISIBLE);
        }

        //Hide progressBar and ErrorView
        hideProgressBar();
        hideErrorView();
    }

    @Override
    public void displayProgressBar() {
        //Cancel animation
        progressBar.animate().setListener(null).cancel();

        //Start animation only if view is hidden
        if ((progressBar.getVisibility() != View.VISIBLE) || (progressBar.getAlpha() < 1.0f)) {
            // Unlike the list, alpha is reset to 0 even when the bar is already visible, so a
            // half-faded bar restarts its fade-in from zero.
            progressBar.setAlpha(0);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.animate().alpha(1.0f).setListener(null);
        }

        //Hide recyclerView and errorView
        hideContentList();
        hideErrorView();
    }

    @Override
    public void displayErrorView(boolean emptyContent) {

        // With empty content, the error button becomes a contact-support email button. Nothing
        // here puts the profiling button back until setUpErrorView runs again in onViewCreated.
        if (emptyContent) {
            setUpErrorViewSupportEmptyContent();
        }

        //Hide recyclerView and progressBar
        hideContentList();
        hideProgressBar();

        //Display errorView (if tablet display only on other part of screen)
        if (!isTablet) {
            errorView.setVisibility(View.VISIBLE);
        }
        else {
            if (mListener != null) {
                mListener.displayEmptyErrorView();
            }
        }

        //Hide NomadPlus section
        recyclerViewNomadPlus.setVisibility(View.GONE);
        txtNomadPlusSection.setVisibility(View.GONE);
    }

    /*
     *  FRAGMENT LIFECYLCE
     */

    @Override
    public void onPause() {
        super.onPause();
        // Subscriptions are released on pause; onResume triggers loading again.
        presenter.releaseSubscription();
    }

    @Override
    public void onResume() {

        super.onResume();

        //Load ads on resume
        if (presenter != null) {
            try {
                presenter.loadAutoPromo();
                presenter.loadSalonVirtuelAd();
            }
            catch (Exception e) {
                Timber.e("Error loading ads");
            }
        }

        //Load data unless returning to current screen from a detail screen
        if (categoryId != null) {
            if (!hasOpenedDetails) {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (presenter != null) {
                            presenter.loadData(categoryId);
                        }
                    }
                }, 100);
            }
            hasOpenedDetails = false;
        }
    }

    /*
     *  UTILS
     */

    private void setUpRecyclerView(RecyclerView recyclerView, final CourseDisciplineListAdapter recyclerAdapter) {
        //Use a single column if tablet or BONS PLANS (else two columns)
        int spanCount;
        // One column on tablets or the BonsPlans flavor, otherwise two.
        if (isTablet || FlavorUtils.isAppBonsPlans()) {
            spanCount = 1;
        }
        else {
            spanCount = 2;
        }

        //Use grid layout manager with span size given by the adapter
        layoutManager = new GridLayoutManager(getContext(), spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // In single-column mode each item spans the whole row. Otherwise the adapter
                // decides per position: out of 2 spans, 2 fills the row and 1 takes half.
                return (isTablet || FlavorUtils.isAppBonsPlans()) ? spanCount : recyclerAdapter.getSpanSize(position);
            }
        });

        // The same lookup logic is built for each RecyclerView, each bound to its own adapter.
        recyclerView.setAdapter(recyclerAdapter);
        recyclerView.setLayoutManager(layoutManager);

        //Disable nested scroll
        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Default error content; the button's clicks reach onErrorButtonClicked, which forwards to the
     * presenter.
     */
    private void setUpErrorView() {
        errorView.setErrorIcon(R.drawable.sad);
        errorView.setErrorTitle(getString(R.string.courseAndQuizDisciplineListScreen_no_content_error_title));
        errorView.setErrorText(getString(R.string.courseAndQuizDisciplineListScreen_no_content_error_details));
        errorView.setErrorButtonListener(getString(R.string.profileUserScreen_profiling_infos_edit_button_text), this);
    }

    private void setUpErrorViewSupportEmptyContent() {
        errorView.setErrorIcon(R.drawable.sad);
        errorView.setErrorTitle(getString(R.string.courseAndQuizDisciplineListScreen_no_content_error_title));
        errorView.setErrorText(getString(R.string.courseAndQuizDisciplineListScreen_no_content_error_details));

        // Replaces the default button listener with one that opens an email intent to support.
        // Failure to start it, for example with no matching app, is only logged.
        errorView.setErrorButtonListener(getString(R.string.courseAndQuizDisciplineListScreen_no_content_error_contactButton_text), () ->
        {

            try {

                startActivity(IntentUtils.INSTANCE.createEmailEmptyContentSupportIntent(getContext(),
                        DatasourceFactory.getUserSessionManager(getContext())));

            }
            catch (Exception e) {
                Timber.e("Could not open email app");
            }

        });
    }

    private void hideContentList() {
        // Fades out only when visible. It ends INVISIBLE rather than GONE, so the list keeps its
        // layout space. The null check covers the end callback firing after unbind has cleared the
        // field.
        if (recyclerView.getVisibility() == View.VISIBLE) {
            //Cancel animation
            recyclerView.animate().setListener(null).cancel();

            //Starting animation
            recyclerView.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (recyclerView != null) {
                        recyclerView.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
        // The quiz button is hidden in every case, even if the list was already hidden.
        btnQuizOfTheDay.setVisibility(View.GONE);
    }

    private void hideProgressBar() {
        // Same fade-out pattern as hideContentList, including the null check after unbind.
        if (progressBar.getVisibility() == View.VISIBLE) {
            //Cancel animation
            progressBar.animate().setListener(null).cancel();

            //Starting animation
            progressBar.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    private void hideErrorView() {
        // Hides both this fragment's error view and, on tablets, the parent's.
        errorView.setVisibility(View.INVISIBLE);
        if (mListener != null) {
            mListener.hideEmptyErrorView();
        }
    }

    /*
     *  ErrorView.ErrorButtonListener interface
     */

    @Override
    public void onErrorButtonClicked() {
        // Reached only while the default listener from setUpErrorView is installed.
        presenter.onErrorButtonClicked();
    }

    /*
     *  Callbacks for UI
     */

    @OnClick(R.id.btn_quiz)
    public void onQuizOfTheDayClicked() {
        // Bound by ButterKnife to the quiz button; the presenter decides whether to launch
        // launchQuizOfTheDay.
        presenter.onQuizOfDayButtonClicked();
    }

    /*
     * NOMADPLUS
     */
    @Override
    public void displayNomadPlusSection(String dimensionTestTitle, String nomadPlusTitle, List<CourseDisciplineListItem> nomadPlusContentList) {

        // The programme title is shown only when non-empty and is never hidden again by this
        // method.
        if (!TextUtils.isEmpty(dimensionTestTitle)) {
            txtProgrammeSection.setVisibility(View.VISIBLE);
            txtProgrammeSection.setText(dimensionTestTitle);
        }

        //We display NomadPlus section only if we have valid data
        if (nomadPlusContentList != null && !nomadPlusContentList.isEmpty()) {

            // An empty or null NomadPlus title falls back to the default string resource.
            String title = TextUtils.isEmpty(nomadPlusTitle) ? getString(R.string.home_nomadPlus_title_default) : nomadPlusTitle;

            txtNomadPlusSection.setVisibility(View.VISIBLE);
            recyclerViewNomadPlus.setVisibility(View.VISIBLE);
            txtNomadPlusSection.setText(title);

            adapterNomadPlus.setItemList(nomadPlusContentList);
        }
        else {
            // Hides the title and empties the adapter; the RecyclerView's visibility is left as it
            // is, but there is nothing to draw.
            txtNomadPlusSection.setVisibility(View.GONE);
            adapterNomadPlus.setItemList(Collections.emptyList());
        }

    }

    /** The current screens take the current content model's category, read by the same id. */
    private static com.jaldevan.balthazar.android.content.model.Category currentCategory(Category category) {
        // A null category maps to null, which lets the optional dimensionTestBeforeRetry pass
        // through unchanged.
        return category == null ? null : ServiceProvider.INSTANCE.<ILibraryBookContentDatasource>getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT).getCategory(category.id());
    }

    @Override
    public void openDimensionTestQuiz(@NotNull Category dimensionTest) {
        // Flagged so returning from the dimension test does not reload the list.
        hasOpenedDetails = true;
        startActivity(QuizActivity.Companion.getDimensionTestQuizStartingIntent(getContext(), currentCategory(dimensionTest)));
    }

    @Override
    public void openDimensionTestResults(@NotNull Category lastDimensionTest, Category dimensionTestBeforeRetry) {
        // The second category may be null; currentCategory then passes null along.
        hasOpenedDetails = true;
        startActivity(DimensionTestResultsActivity.Companion.getStartingIntent(requireContext(), currentCategory(lastDimensionTest), currentCategory(dimensionTestBeforeRetry)));
    }

    @Override
    public void displayTopAd(NativeCustomTemplateAd ad) {

        // The ad group is shown before its image loads.
        groupAd.setVisibility(View.VISIBLE);
        ImageView imageView = groupAd.findViewById(R.id.ad_imageview);
        final View progressBar = groupAd.findViewById(R.id.ad_progress);

        // The ad's image id becomes a URL scaled to the list's width, which is 0 if the
        // RecyclerView has not been laid out yet.
        CharSequence imageUrl = AdsUtils.INSTANCE.getCloudinaryId(ad);
        CloudinaryManager cloudinaryManager = CloudinaryManager.Companion.getInstance(requireContext());
        String url = cloudinaryManager.getListUrl(imageUrl.toString(), recyclerView.getWidth(), CloudinaryCropType.SCALE);

        try {
            // The impression is recorded only after the image loads successfully; load errors are
            // ignored.
            Picasso.get().load(url).into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    ad.recordImpression();
                }

                @Override
                public void onError(Exception e) {

                }
            });
        }
        catch (Exception e) {
            Timber.e("Could not Top ad image");
        }

        // A click shows the ad's own spinner and reports an AUTO_PROMO_SALON_VIRTUEL click;
        // nothing in this method hides that spinner again.
        imageView.setOnClickListener(v -> {
            progressBar.setVisibility(View.VISIBLE);
            if (presenter != null) {
                presenter.onAdClicked(AdsType.AUTO_PROMO_SALON_VIRTUEL, ad);
            }
        });
    }

    /**
     * A Listener to deal with events
     */
    public interface CourseDisciplineListFragmentListener {
        /**
         * Implemented by a parent fragment and used on tablets: item clicks show content in the
         * other pane, and the last two methods toggle the parent's empty-error view.
         */
        void onDisciplineItemClicked(CourseDisciplineListItem discipline);
        void displayEmptyErrorView();
        void hideEmptyErrorView();
    }
}
