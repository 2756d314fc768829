/*
 * Shows the disciplines of one category as a grid for a given training type, with a presenter
 * doing the loading and sending results back through the IView methods. newInstance stores the
 * category id and training type as arguments, and onCreate reads them back. onCreateView binds the
 * views. onViewCreated builds the grid and adapter, then passes the type and icon size to the
 * presenter. onResume loads the category, onPause releases subscriptions, and onDestroyView resets
 * the sharing count, frees the promo ad and unbinds the views. The presenter then fills the list,
 * toggles the content, empty and progress views, and opens the quiz, results, wording, category or
 * profiling screens.
 */
package com.jaldevan.balthazar.android.ui.main.training.testing.disciplineList;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource;
import com.jaldevan.balthazar.android.core.service.FeatureCore;
import com.jaldevan.balthazar.android.core.service.ServiceProvider;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpFragment;
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpMainFragment;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;
import com.jaldevan.balthazar.android.ui.login.LoginActivity;
import com.jaldevan.balthazar.android.ui.main.IMainActivity;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.list.DisciplineChaptersListActivity;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuizActivity;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.results.QuizResultsActivity;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.DisciplineListActivity;
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.switcher.LibraryBookSwitcherFragment;
import com.jaldevan.balthazar.android.ui.main.training.TrainingFragment;
import com.jaldevan.balthazar.android.content.model.TrainingType;
import com.jaldevan.balthazar.android.ui.main.training.examWording.TrainingExamWordingFragment;
import com.jaldevan.balthazar.android.app.FlavorUtils;
import com.jaldevan.balthazar.android.ui.core.utils.TabletUtils;

import java.util.List;

@Deprecated
public class TrainingTestingDisciplineListFragment extends BaseMvpFragment<TrainingTestingDisciplineListMvp.IPresenter> implements TrainingTestingDisciplineListMvp.IView, ErrorView.ErrorButtonListener {

    private static final int ANIM_DURATION_PROGRESS_WEEKLY_GOAL = 1000;

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String CATEGORY_ID_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.main.training.testing.disciplineList.TrainingTestingDisciplineListFragment.categoryId";
    private static final String TRAINING_TYPE_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.main.training.testing.disciplineList.TrainingTestingDisciplineListFragment.trainingType";

    @BindView(R.id.training_testing_discipline_list_recyclerview)
    RecyclerView disciplineRecyclerView;
    @BindView(R.id.training_testing_discipline_list_errorview)
    ErrorView errorView;
    @BindView(com.jaldevan.jaldevan.R.id.list_progressbar)
    View progressBar;

    /**
     * Set in onCreateView and released, then nulled, in onDestroyView.
     */
    private Unbinder unbinder;

    private TrainingTestingDisciplineListAdapter adapter;

    private String categoryId;
    private TrainingType trainingType;

    /**
     * category must be non-null, as its id is read at once; trainingType is stored as a
     * Serializable.
     */
    public static TrainingTestingDisciplineListFragment newInstance(Category category, TrainingType trainingType) {
        Bundle args = new Bundle();
        args.putString(CATEGORY_ID_BUNDLE_KEY, category.id());
        args.putSerializable(TRAINING_TYPE_BUNDLE_KEY, trainingType);

        TrainingTestingDisciplineListFragment fragment = new TrainingTestingDisciplineListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Only the category key is checked; if the training type key is absent, getSerializable
        // returns null and trainingType stays null.
        if (args != null && args.containsKey(CATEGORY_ID_BUNDLE_KEY)) {
            this.categoryId = args.getString(CATEGORY_ID_BUNDLE_KEY);
            this.trainingType = (TrainingType)args.getSerializable(TRAINING_TYPE_BUNDLE_KEY);
        } else {
            throw new IllegalArgumentException("Fragment must be created with a category id.");
        }
    }

    @Override
    public void onViewCreated(View fragmentView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(fragmentView, savedInstanceState);

        // Grid and adapter are built before the presenter gets its settings; the list itself comes
        // later, after loadCategory in onResume.
        setupRecyclerView();
        // The same dimension is passed as both width and height, so icons are square.
        int circleImageSize = getResources().getDimensionPixelOffset(R.dimen.discipline_icon_size);
        presenter.setTrainingType(trainingType);
        presenter.increaseViewedCount();
        presenter.setIconDimension(circleImageSize, circleImageSize);
        setupLibraryBookSwitcher();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (null != presenter) {
            presenter.resetSharingCardCount();
        }
        if (null != adapter) {
            adapter.clearAutoPromoAd();
        }
        // unbind throws on a second call, so this must run only once for each onCreateView
        // binding.
        unbinder.unbind();
        unbinder = null;
    }

    @Override
    protected TrainingTestingDisciplineListMvp.IPresenter createPresenter() {
        Context context = getContext();
        // Each dependency comes from a factory keyed on this fragment's context.
        return new TrainingTestingDisciplineListPresenter(DatasourceFactory.contentDatasource(context),
                DatasourceFactory.libraryBookContentDatasource(context),
                DatasourceFactory.contentProgressionManager(context),
                DatasourceFactory.analyticsManager(context),
                SharedPreferencesUtils.getInstance(context),
                DatasourceFactory.loginDatasource(context),
                DatasourceFactory.statsManager(context),
                DatasourceFactory.libraryBookManager(context),
                DatasourceFactory.appEventsManager(context));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_training_testing_discipline_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }


    private void setupLibraryBookSwitcher() {
        // Puts the library book switcher in the child container; commitAllowingStateLoss lets the
        // transaction run even after state has been saved, at the cost of it not being restored.
        getChildFragmentManager().beginTransaction()
                .replace(com.jaldevan.jaldevan.R.id.container_fragment_switcher_librarybooks, LibraryBookSwitcherFragment.Companion.newInstance())
                .commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading starts at every resume, and its subscriptions are released at every pause.
        presenter.loadCategory(categoryId);
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.releaseSubscriptions();
    }

    @Override
    public void setDisciplineList(List<TrainingTestingDisciplineListItem> disciplineList) {
        // Appends an instructions card with a null category to the caller's list, so that list
        // must accept add; the adapter then holds this same list.
        if (FlavorUtils.isAppPuissanceAlpha()){
            TrainingTestingDisciplineListItem instructionCard = TrainingTestingDisciplineListItem.create(null);
            instructionCard.setInstructionsCard(true);
            disciplineList.add(instructionCard);
        }
        adapter.setItemList(disciplineList);
    }

    @Override
    public void setDisciplineListWithSharingCard(List<TrainingTestingDisciplineListItem> disciplineList) {
        // The list is passed on as is, with no instructions card added.
        adapter.setItemList(disciplineList);
    }

    @Override
    public void launchQuizScreen(Category category, TrainingType trainingType) {
        // The quiz screen takes the content-model category, so the core category is converted
        // first.
        startActivity(QuizActivity.Companion.getQuizStartingIntent(getContext(), currentCategory(category), trainingType, null, false));
    }

    /** The quiz screen takes the current content model's category, read by the same id. */
    private static com.jaldevan.balthazar.android.content.model.Category currentCategory(Category category) {
        // A null category maps to null; otherwise the category is looked up by id through the
        // library book content service.
        return category == null ? null : ServiceProvider.INSTANCE.<ILibraryBookContentDatasource>getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT).getCategory(category.id());
    }

    @Override
    public void launchQuizResultsScreen(Category category, TrainingType trainingType) {
        startActivity(QuizResultsActivity.getQuizResultStartingIntent(getContext(), category, trainingType));
    }

    @Override
    public void launchTrainingWordingScreen(Category category, TrainingType trainingType) {
        final BaseMvpMainFragment<?> fragment = TrainingExamWordingFragment.newInstance(category, trainingType);
        // Uses the parent TrainingFragment's content slot if there is one, else the main
        // activity's; with neither, nothing happens.
        Fragment parent = getParentFragment();
        if (parent instanceof TrainingFragment) {
            ((TrainingFragment) parent).replaceContentFragment(fragment);
        } else {
            FragmentActivity activity = getActivity();
            if (activity instanceof IMainActivity) {
                ((IMainActivity) activity).replaceContentFragment(fragment, true);
            }
        }
    }

    @Override
    public void launchCategoryScreen(TrainingTestingDisciplineListItem listItem, TrainingType trainingType) {
        // Super-disciplines open the list of their children (the current discipline list); all other content types open the plain
        // discipline screen.
        if(ContentType.SUPER_DISCIPLINE == listItem.category().getContentType()) {
            // The item must have a non-null category, which the instructions card does not have.
            startActivity(DisciplineListActivity.Companion.getStartingIntent(requireContext(), currentCategory(listItem.category()), null));
        } else {
            // The discipline opens on the current discipline screen (its chapters).
            startActivity(DisciplineChaptersListActivity.Companion.getStartingIntent(requireContext(), currentCategory(listItem.category())));
        }
    }

    @Override
    public void displayContentView() {
        disciplineRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideContentView() {
        disciplineRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void displayEmptyView() {
        // The error button is labelled with the profile-edit text, and its clicks come back
        // through onErrorButtonClicked to the presenter.
        errorView.setVisibility(View.VISIBLE);

        errorView.setErrorIcon(R.drawable.sad);
        errorView.setErrorTitle(getString(R.string.courseAndQuizDisciplineListScreen_no_content_error_title));
        errorView.setErrorText(getString(R.string.courseAndQuizDisciplineListScreen_no_content_error_details));
        errorView.setErrorButtonListener(getString(R.string.profileUserScreen_profiling_infos_edit_button_text), this);
    }

    @Override
    public void hideEmptyView() {
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void launchProfilingScreen() {
        startActivity(LoginActivity.getEditProfilingStartingIntent(getContext()));
    }

    private void setupRecyclerView() {
        adapter = new TrainingTestingDisciplineListAdapter(presenter);
        int spanCount;
        // The tablet check comes first, so a tablet gets 3 columns in any flavor; otherwise the
        // school flavor gets 1 and all others get 2.
        if (TabletUtils.isTablet(getActivity())) {
            spanCount = 3;
        } else if (FlavorUtils.isAppNomadSchool()) {
            spanCount = 1;
        } else {
            spanCount = 2;
        }
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Full-width cards take every column: with 3 columns an instructions card gets 3,
                // and with 1 column every card gets 1.
                if (adapter.getSpanSize(position) > 1) {
                    return spanCount;
                }
                return 1;
            }
        });
        disciplineRecyclerView.setLayoutManager(layoutManager);
        disciplineRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onErrorButtonClicked() {
        presenter.onErrorButtonClicked();
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void hideAdClickedProgress() {

    }

}
