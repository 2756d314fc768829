/*
 * Shows one category's chapters as collapsible sections in a vertical RecyclerView and hands all
 * data work to a presenter built from the app's datasources. newInstance packs the category,
 * screen type and optional training type into arguments. onCreate reads them back, and
 * onViewCreated builds the adapter, shows the loading state and passes type and category to the
 * presenter. The presenter then calls back into the IView methods to fill the list, show buttons
 * and banners, or start course, quiz, annal, library and purchase screens. Progression is
 * refreshed on every resume and on subscription changes, and the presenter subscription is
 * released on pause.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapterList;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jaldevan.balthazar.android.ui.debug.DebugModeManager;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.notifications.local.LocalNotificationsService;
import com.jaldevan.balthazar.android.content.model.CategoryLibraryType;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.CategoryWithIcon;
import com.jaldevan.balthazar.android.library.model.LibraryBook;
import com.jaldevan.balthazar.android.library.model.LibraryItem;
import com.jaldevan.balthazar.android.nomadplus.events.NomadPlusAfterPurchaseEvent;
import com.jaldevan.balthazar.android.nomadplus.events.NomadPlusSubcriptionStatusChangedEvent;
import com.jaldevan.balthazar.android.core.service.ContentLockedManager;
import com.jaldevan.balthazar.android.core.service.FeatureCore;
import com.jaldevan.balthazar.android.core.service.ServiceProvider;
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.core.utils.TextUtils;
import com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment;
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment;
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragmentListener;
import com.jaldevan.balthazar.android.ui.core.views.CustomerBannerView;
import com.jaldevan.balthazar.android.ui.core.views.recyclerview.ListPaddingDecoration;
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment;
import com.jaldevan.balthazar.android.ui.main.MainActivity;
import com.jaldevan.balthazar.android.ui.main.annals.annalsContent.AnnalOrEssentialActivity;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.CourseActivity;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuizActivity;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.results.QuizResultsActivity;
import com.jaldevan.balthazar.android.ui.main.nomadplus.NomadPlusPurchaseActivity;
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.bookInfo.LibraryBookInfoActivity;
import com.jaldevan.balthazar.android.content.model.TrainingType;
import com.jaldevan.balthazar.android.ui.core.utils.ConnectivityUtils;

import static com.jaldevan.balthazar.android.utils.NavigationUtils.currentCategory;
import com.jaldevan.jaldevan.R;
import com.squareup.picasso.Picasso;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class CourseChapterListSectionedFragment extends AbstractMainFragment<CourseChapterListMvp.IPresenter>
        implements CourseChapterListMvp.IView, SimpleDialogFragmentListener {
    /**
     * Argument keys for the category and the screen type; newInstance writes them and onCreate
     * reads them.
     */
    private static final String CATEGORY_ID_EXTRA_KEY = "com.jaldevan.balthazar.android.ui.main.course.chapterList.CourseChapterListFragment.categoryId";
    private static final String SCREEN_TYPE_ID_EXTRA_KEY = "com.jaldevan.balthazar.android.ui.main.course.chapterList.CourseChapterListFragment.screenType";

    /**
     * Passed both to the locked-quiz dialog and to setTargetFragment, so the dialog's button
     * callbacks come back here tagged with this code.
     */
    private static final int LOCKED_REQUEST_CODE = 103;

    /**
     * Expanded or collapsed state per section, keyed by category id. The same map goes to every
     * ExpandableCourseChapterListSection, and setChapterList reads it back so a saved state wins
     * over the default on each rebuild.
     */
    private final Map<String, Boolean> expandedSectionStates = new HashMap<>();

    @BindView(R.id.course_chapter_list_recyclerview)
    RecyclerView chapterListRecyclerView;
    @BindView(R.id.list_progressbar)
    View progressBar;
    @BindView(R.id.btn_quiz)
    TextView btnQuizOfTheDay;
    @BindView(R.id.btn_quiz_weekly)
    TextView btnQuizWeekly;
    @BindView(R.id.header)
    View headerCourse;
    private Unbinder unbinder;

    private Category category;
    private ChapterListType screenType;
    private SectionedRecyclerViewAdapter adapter;
    private static final String EXTRA_TRAINING_TYPE = "EXTRA_TRAINING_TYPE";
    private TrainingType trainingType;
    private Category lockQuiz;
    private ViewGroup root;

    /**
     * Nullable because the binding looks this view up as optional, so a layout may lack it;
     * displayCustomerBanner checks for null before using it.
     */
    @BindView(R.id.customer_banner_view)
    @Nullable
    CustomerBannerView customerBannerView;

    /* *************************************
     * Static methods
     ****************************************/

    public static CourseChapterListSectionedFragment newInstance(Category category, ChapterListType screenType,
                                                                 @Nullable TrainingType trainingType) {
        // A null trainingType is stored as-is; onCreate only assigns the field when the stored
        // value is non-null.
        Bundle args = new Bundle();
        args.putParcelable(CATEGORY_ID_EXTRA_KEY, category);
        args.putSerializable(SCREEN_TYPE_ID_EXTRA_KEY, screenType);
        args.putSerializable(EXTRA_TRAINING_TYPE, trainingType);
        CourseChapterListSectionedFragment fragment = new CourseChapterListSectionedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /* *************************************
     * Fragment life cycle
     ****************************************/

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // Precondition: the arguments must hold a category, otherwise creating the fragment fails
        // at once.
        if (args == null || !args.containsKey(CATEGORY_ID_EXTRA_KEY)) {
            throw new IllegalArgumentException("Fragment must be created with a category id.");
        }

        category = args.getParcelable(CATEGORY_ID_EXTRA_KEY);

        // A missing screen type falls back to COURSE, so screenType is never null after onCreate.
        screenType = (ChapterListType) args.getSerializable(SCREEN_TYPE_ID_EXTRA_KEY);
        if (screenType == null) {
            screenType = ChapterListType.COURSE;
        }
        // When no training type was given the field stays null, and that null is what the quiz and
        // quiz-result intents receive.
        if (args.getSerializable(EXTRA_TRAINING_TYPE) != null) {
            trainingType = (TrainingType) args.getSerializable(EXTRA_TRAINING_TYPE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every bound view field. Nulling the unbinder matters because unbinding the same
        // binding twice throws.
        unbinder.unbind();
        unbinder = null;
    }

    /* *************************************
     * AbstractMainFragment methods
     ****************************************/

    @Override
    protected CourseChapterListMvp.IPresenter createPresenter() {
        Context context = getContext();
        // A new presenter gets its collaborators from the current context. The screenshot-mode
        // flag is read once here, so later changes do not reach this presenter.
        return new CourseChapterListPresenter(DatasourceFactory.libraryBookContentDatasource(context),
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
        // The inflated root is kept because displayDisciplineIcon looks up its title and icon
        // views on it directly.
        root = (ViewGroup) inflater.inflate(R.layout.fragment_course_chapter_list_sectioned, container, false);
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so the @Subscribe handlers below run only
        // while the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including on return from any activity this fragment launched, so
        // progression is reloaded each time.
        presenter.refreshProgression();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must exist before the presenter is told about the category, because
        // setChapterList calls removeAllSections and addSection on it.
        adapter = new SectionedRecyclerViewAdapter();
        chapterListRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        chapterListRecyclerView.setAdapter(adapter);
        chapterListRecyclerView.addItemDecoration(new ListPaddingDecoration(getContext(), 0, 16));
        // The list stays faded out behind the progress bar until the presenter reports that
        // loading has finished.
        setLoading(true);

        // The list type is set before onCategoryReady so the presenter already knows the screen
        // kind when it starts loading.
        presenter.setChapterListType(screenType);
        presenter.onCategoryReady(category);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with refreshProgression in onResume: the presenter's subscription lives only while
        // the fragment is resumed.
        presenter.releaseSubscription();
    }

    /* *************************************
     * CourseChapterListMvp.IView methods
     ****************************************/

    @Override
    public void setupToolbar(String pageTitle, boolean useCollapsingLayout) {
        // The base toolbar setup is skipped when the host is MainActivity, but the quiz button
        // text is updated in both cases.
        if (!(getActivity() instanceof MainActivity)) {
            super.setupToolbar(pageTitle, useCollapsingLayout);
        }
        if (btnQuizOfTheDay != null) {
            // The quiz-of-the-day button shows its fixed title with the page title on a second
            // line.
            btnQuizOfTheDay.setText(getString(R.string.challengeScreen_quizOfDay_card_title_text) + "\n" + pageTitle);
        }
    }

    @Override
    public void setChapterList(Category rootCategory,
                               LinkedHashMap<CourseChapterListItem, List<CourseChapterListItem>> chapterList,
                               boolean isCourseFinished,
                               boolean showQuizButton,
                               boolean isSectionLocked
                               ) {
        // The list is rebuilt from scratch on each call, so earlier sections are dropped rather
        // than added twice.
        adapter.removeAllSections();
        // The quiz-of-the-day button is shown only on QUIZ screens, only when the presenter asks
        // for it and the resource flag allows it, and only when the root category has no customer
        // baseline. Nothing in this method hides it again.
        if (showQuizButton && getResources().getBoolean(R.bool.isQuizOfTheDayEnabled) && screenType == ChapterListType.QUIZ && TextUtils.isEmpty(rootCategory.getCustomerBaseline())) {
            btnQuizOfTheDay.setVisibility(View.VISIBLE);
        }
        for (Map.Entry<CourseChapterListItem, List<CourseChapterListItem>> entry : chapterList.entrySet()) {
            // Chapters whose key has no category, or whose child list is null or empty, get no
            // section at all.
            if (entry.getKey().category() != null && entry.getValue() != null && !entry.getValue().isEmpty()) {

                // Default expansion: on non-ANNALS screens a section opens when its key is not an
                // extra, or when there is no quiz button and at most two chapters. For example, a
                // QUIZ screen with the quiz button and three chapters opens only the non-extra
                // ones.
                boolean expand = (screenType != ChapterListType.ANNALS && ((!showQuizButton && chapterList.size() <= 2) || (!entry.getKey().isExtra())));

                // On ANNALS screens the first rule is always false, so here sections open only
                // when there are at most two chapters; with three or more, all of them start
                // collapsed.
                if (!expand && ChapterListType.ANNALS == screenType && chapterList.size() <= 2) {
                    expand = true;
                }

                // A state saved earlier by the user overrides the computed default further down.
                Boolean savedExpandedState = expandedSectionStates.get(entry.getKey().category().id());
                // A section counts as current when its category id equals the root category's id,
                // ignoring case.
                boolean isCurrentCategory = entry.getKey().category() == null
                        || entry.getKey().category().id() != null &&
                        entry.getKey().category().id().equalsIgnoreCase(rootCategory.id());

                // The essentials and annals library book ids are looked up again for each section
                // and passed into it along with the lock flag.
                String essentialId = DatasourceFactory.libraryBookManager(getContext()).getLibraryBookIdForType(CategoryLibraryType.ESSENTIALS);
                String annalId = DatasourceFactory.libraryBookManager(getContext()).getLibraryBookIdForType(CategoryLibraryType.ANNALS);

                adapter.addSection(new ExpandableCourseChapterListSection(rootCategory,
                        screenType,
                        entry.getKey(),
                        entry.getValue(),
                        isCurrentCategory,
                        adapter,
                        presenter,
                        savedExpandedState != null ? savedExpandedState : expand,
                        expandedSectionStates,
                        essentialId,
                        annalId,
                        isSectionLocked
                        ));

            }
        }
        // One full refresh after all sections are added, rather than a notification per section.
        adapter.notifyDataSetChanged();
        // The course header is shown only when the course is finished and course checking is
        // enabled by resource; otherwise it is hidden.
        headerCourse.setVisibility(isCourseFinished && getResources().getBoolean(R.bool.isCourseCheckEnabled) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void launchCourseScreen(Category category) {
        // currentCategory converts the core category into the content-model category that the
        // starting intents expect.
        startActivity(CourseActivity.Companion.getCourseStartingIntent(getContext(), currentCategory(category), null));
    }

    @Override
    public void launchQuizScreen(Category category) {
        startActivity(QuizActivity.Companion.getQuizStartingIntent(getContext(), currentCategory(category), trainingType, null, false));
    }

    @Override
    public void launchQuizResultsScreen(Category category) {
        // Result screen opened with the stored training type; the remaining flags and values are
        // fixed here.
        startActivity(QuizResultsActivity.getQuizResultStartingIntent(getContext(), category, trainingType,
                false, false, 0, null, null));
    }

    @Override
    public void setLoading(boolean isLoading) {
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
        headerCourse.setVisibility(View.GONE);
    }

    @Override
    public void launchAnnalOrEssentialScreen(Category category) {
        // The current category is resolved once and used both as the screen's subject and as the
        // input to the lock lookup.
        com.jaldevan.balthazar.android.content.model.Category current = currentCategory(category);
        // The content-locked core service is asked for this category's lock status, and only the
        // first element of its result is passed into the starting intent.
        startActivity(AnnalOrEssentialActivity.Companion.getStartingIntent(getContext(), current, false, ServiceProvider.INSTANCE.<ContentLockedManager>getCoreService(FeatureCore.CONTENT_LOCKED).getCategoryLockedStatus(current, current.getContentType(), null, null).getFirst()));
    }

    private void displayContentList() {
        // The list is shown by fading its alpha back to 1; its visibility is never switched off in
        // this class.
        progressBar.setVisibility(View.VISIBLE);
        chapterListRecyclerView.animate().alpha(1f);
    }

    private void hideContentList() {
        // Hiding only fades alpha to 0; the view keeps its layout space.
        chapterListRecyclerView.animate().alpha(0f);
    }

    private void displayProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.animate().alpha(1f);
    }

    private void hideProgressBar() {
        // The bar is faded out but its visibility is left as it was, so displayProgressBar can
        // fade it back in.
        progressBar.animate().alpha(0f);
    }

    @Override
    public void displayDisciplineIcon(String Title, File iconFile) {
        ((TextView) root.findViewById(R.id.item_course_discipline_title_textview)).setText(Title);
        ImageView groupIconImageView = root.findViewById(R.id.item_course_discipline_icon_imageview);
        int size = getResources().getDimensionPixelSize(R.dimen.discipline_icon_size);
        // The icon loads only from a file that exists. Otherwise the image view is left as it was,
        // while the title is still set. Picasso scales the image to fit a square of the discipline
        // icon size.
        if (iconFile != null && iconFile.exists()) {
            Picasso.get().load(iconFile).centerInside().resize(size, size).into(groupIconImageView);
        }
    }

    @Override
    public void openRandomQuizFoDiscipline(Category disicipline) {
        startActivity(QuizActivity.Companion.getRandomQuizStartingForDiscipline(getContext(), currentCategory(disicipline)));
    }

    @OnClick(R.id.btn_quiz)
    public void onButtonQuizOfTheDay() {
        // A click only informs the presenter, which decides what to open, for example through
        // openRandomQuizFoDiscipline.
        presenter.onButtonRandomQuizClicked();
    }

    @Override
    public void displayLockedQuizDialog(Category category, int quizNumber) {
        // Keeps the category whose locked-quiz dialog is being shown.
        this.lockQuiz = category;
        SimpleDialogFragment simpleDialogFragment =
                SimpleDialogFragment.newInstance(getString(R.string.courseAndQuizDisciplineListScreen_no_content_error_title),
                        getString(R.string.concoursAvenir_courseAndQuiz_courseChapterListScreen_popupNextQuizNotUnlocked_text, quizNumber),
                        getString(R.string.common_alert_OkButton_text),
                        null, LOCKED_REQUEST_CODE);
        // With this fragment as the target, the dialog's buttons call onPositiveButtonClicked and
        // onNegativeButtonClicked here; both are empty, so the dialog only informs the user.
        simpleDialogFragment.setTargetFragment(CourseChapterListSectionedFragment.this, LOCKED_REQUEST_CODE);
        simpleDialogFragment.show(getFragmentManager(), "dialog");
    }

    @Override
    public void openLibraryBookPage(LibraryItem libraryItem, boolean fromNomadPlus) {
        // Only LibraryBook items open an info page; any other LibraryItem is ignored.
        if (libraryItem instanceof LibraryBook) {
            startActivity(LibraryBookInfoActivity.Companion.getStartingIntent(getContext(), (LibraryBook) libraryItem));
        }
    }

    @Override
    public void onDownloadedMedialFile(int sectionPosition, CourseChapterListItem mediaFile) {
        // Any finished download redraws the whole adapter so each section shows the current media
        // state.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void displayMediaDownloadError() {
        // The list is redrawn before the message so item states update even if the dialog fails.
        // The message depends on connectivity: a download error when online, a no-internet message
        // when offline. Any exception while showing it is logged and swallowed.
        adapter.notifyDataSetChanged();
        try {
            if (ConnectivityUtils.isOnline(getContext())) {
                SimpleDialogFragment.newInstance(getString(R.string.training_annals_annalsContentScreen_subject_download_error_android_text))
                        .show(getFragmentManager(), "SimpleDialogFragment");
            } else {
                SimpleDialogFragment.newInstance(getString(R.string.common_noInternet_text))
                        .show(getFragmentManager(), "SimpleDialogFragment");
            }
        } catch (Exception e) {
            Timber.e("Could not display Media Download error popin");
        }
    }

    @Override
    public void launchSubscriptionPage(@org.jetbrains.annotations.Nullable String subscriptionId) {
        // The purchase observer is added only when purchases are configured for the app, but the
        // purchase screen below is started either way.
        if (DatasourceFactory.nomadPlusManager(requireContext()).isPurchaseConfiguredForApp()) {
            try {
                DatasourceFactory.nomadPlusManager(requireContext())
                        .addLiveObserverForPurchase(CourseChapterListSectionedFragment.this, productId -> {
                            onPurchased(productId);
                            return null;
                        });
            } catch (Exception e) {
                // A failure while adding the observer is only logged, so the purchase screen still
                // opens.
                Timber.e("Could not init Fenteno.livePurchase", e);
            }
        }

        startActivity(NomadPlusPurchaseActivity.Companion.getStartingIntent(requireContext(), subscriptionId, null));
    }

    @Override
    public void displayCustomerBanner(CategoryWithIcon category) {
        if (customerBannerView != null) {
            customerBannerView.setVisibility(View.VISIBLE);
            // The banner is set up from a category-with-icon fetched again from the library book
            // content service by id; a missing inner category passes a null id.
            customerBannerView.initForDiscipline(ServiceProvider.INSTANCE.<com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource>getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT).getCategoryWithIcon(category.getCategory() == null ? null : category.getCategory().id()), false, false);
            // A banner click sends the originally given category to the presenter, not the one
            // fetched again above.
            customerBannerView.setOnClickListener(v -> {
                presenter.onCustomerBannerClicked(category);
            });
        }
    }

    @Override
    public void displayQuizWeeklyButton(String textButton) {
        btnQuizWeekly.setVisibility(View.VISIBLE);
        btnQuizWeekly.setText(textButton);
        // Each call replaces the previous click listener, so only one presenter callback fires per
        // click.
        btnQuizWeekly.setOnClickListener(v -> {
            presenter.onQuizWeeklyButtonClicked();
        });
    }

    private void onPurchased(String productVendorId) {
        Timber.i("User live purchased from CourseChapterListSectionnedFragment : " + productVendorId);
        // Hands the purchased product id to the purchase manager to finish the purchase flow.
        DatasourceFactory.nomadPlusManager(requireContext()).onPurchaseReady(productVendorId);
    }

    @Override
    public void onNegativeButtonClicked(@org.jetbrains.annotations.NotNull DialogInterface dialog, int requestCode) {
    }

    @Override
    public void onPositiveButtonClicked(@org.jetbrains.annotations.NotNull DialogInterface dialog, int requestCode) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNomadPlusSubscriptionStatusChanged(NomadPlusSubcriptionStatusChangedEvent event){
        // Progression is reloaded on a subscription change, guarded in case the presenter is not
        // yet set.
        if(presenter != null)  presenter.refreshProgression();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNomadPlusAfterPurchaseError(NomadPlusAfterPurchaseEvent event){
        Timber.e("onNomadPlusAfterPurchaseError");
        displayNomadPlusAfterPurchaseError(event);
    }

    /**
     * Retry calls onReturnFromPurchasePage and then onPurchaseReady with the event's product id,
     * in that order. Cancel does nothing.
     */
    private void displayNomadPlusAfterPurchaseError(NomadPlusAfterPurchaseEvent event){
        BigDialogFragment dialogFragment = BigDialogFragment.newInstance(getString(R.string.common_errorView_title_text),
                getString(R.string.nomadplus_store_error_message_text),
                getString(R.string.common_alert_retryButton_text),
                getString(R.string.common_alert_cancelButton_text),
                R.layout.dialog_with_support_button, false);
        dialogFragment.setListener(new BigDialogFragment.BigDialogFragmentListener() {
            @Override
            public void onPositiveButtonClicked(boolean isSupportDialogType) {
                DatasourceFactory.nomadPlusManager(requireContext()).onReturnFromPurchasePage();
                DatasourceFactory.nomadPlusManager(requireContext()).onPurchaseReady(event.getProductVendorId());
            }

            @Override
            public void onNegativeButtonClicked(boolean isSupportDialogType) {}
        });
        try {
            // Shown through the activity's support fragment manager; if showing fails the error is
            // only logged.
            dialogFragment.show(getActivity().getSupportFragmentManager(), "dialog_nomad_plus_after_purchase_error");
        } catch (Exception e) {
            Timber.e("Could not display error dialog");
        }
    }
}
