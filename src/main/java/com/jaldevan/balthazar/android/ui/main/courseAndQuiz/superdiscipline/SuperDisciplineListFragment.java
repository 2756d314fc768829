/*
 * Screen that lists the child super disciplines of one category and opens the chosen one. The
 * category arrives as a fragment argument from newInstance and is read in onCreate. onViewCreated
 * then prepares the error view and recycler, sets the toolbar title and asks the presenter to load
 * by the category id. The presenter drives the screen through the IView callbacks, showing the
 * progress bar, the list, or an error view with a button to edit profiling infos. A row tap comes
 * back through openSuperDisciplineItem, which swaps in a tablet or phone screen and adds it to the
 * back stack.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.superdiscipline;

import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource;
import com.jaldevan.balthazar.android.core.service.FeatureCore;
import com.jaldevan.balthazar.android.core.service.ServiceProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;
import com.jaldevan.balthazar.android.ui.login.LoginActivity;
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.TabletCourseAndQuizFragment;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.CourseDisciplineListFragment;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.CourseDisciplineListItem;
import com.jaldevan.balthazar.android.ui.core.utils.AnimateUtils;
import com.jaldevan.balthazar.android.ui.core.utils.TabletUtils;
import com.jaldevan.jaldevan.R;

import java.util.List;

@Deprecated
public class SuperDisciplineListFragment extends AbstractMainFragment<SuperDisciplineListMvp.IPresenter>
        implements SuperDisciplineListMvp.IView, ErrorView.ErrorButtonListener {

    /**
     * Bundle key shared by newInstance and onCreate.
     */
    private static final String CATEGORY_EXTRA_KEY = "EXTRA_CATEGORY";

    private Unbinder unbinder;
    /**
     * May still be null if the stored parcelable is null, which is why onViewCreated checks it.
     */
    private Category category;
    /**
     * Kept across view recreation, so a rebuilt RecyclerView gets the same adapter and its current
     * list.
     */
    private SuperDisciplineListAdapter adapter;

    // Views

    @BindView(R.id.list_errorview) ErrorView errorView;
    @BindView(R.id.list_recyclerview) RecyclerView recyclerView;
    @BindView(R.id.list_progressbar) View progressBar;

    // Lifecycle

    public static SuperDisciplineListFragment newInstance(@NonNull Category category) {
        Bundle args = new Bundle();
        args.putParcelable(CATEGORY_EXTRA_KEY, category);
        SuperDisciplineListFragment fragment = new SuperDisciplineListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);

        Bundle args = getArguments();
        // A fragment built without newInstance has no category and fails here at creation rather
        // than later at load time.
        if (args != null && args.containsKey(CATEGORY_EXTRA_KEY)) {
            this.category = args.getParcelable(CATEGORY_EXTRA_KEY);
        } else {
            throw new IllegalArgumentException("Fragment must be created with a category id.");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views, and relies on onCreateView having set unbinder for this view.
        unbinder.unbind();
        unbinder = null;
    }

    @Override
    protected SuperDisciplineListMvp.IPresenter createPresenter() {
        // The presenter reads content through the datasource built for this context.
        return new SuperDisciplineListPresenter(DatasourceFactory.contentDatasource(getContext()));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(com.jaldevan.balthazar.android.R.layout.fragment_superdiscipline_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both views are prepared before loadData, since the presenter's callbacks use errorView
        // and the adapter.
        setUpErrorView();
        setUpRecyclerView();

        if (category != null) {
            setupToolbar(category.getTitle(), false);
            presenter.loadData(category.id());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The listener may be absent on attach; when present, the search and more icons are set
        // from displaySearchIcon and displayMoreIcon.
        if (getActivityListener() != null) {
            getActivityListener().setupSearchIcon(displaySearchIcon());
            getActivityListener().setupMoreMenuIcon(displayMoreIcon());
        }
    }

    private void setUpRecyclerView() {
        // Created once so the presenter reference and loaded list survive the view being destroyed
        // and rebuilt, while the layout manager is new each time.
        if (adapter == null) {
            adapter = new SuperDisciplineListAdapter(presenter);
        }

        LinearLayoutManager layoutManager;
        // Tablets scroll the list horizontally, phones vertically.
        if (TabletUtils.isTablet(getActivity())) {
            layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        } else {
            layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        }

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void setUpErrorView() {
        errorView.setErrorIcon(com.jaldevan.balthazar.android.R.drawable.sad);
        errorView.setErrorTitle(getString(com.jaldevan.balthazar.android.R.string.courseAndQuizDisciplineListScreen_no_content_error_title));
        errorView.setErrorText(getString(com.jaldevan.balthazar.android.R.string.courseAndQuizDisciplineListScreen_no_content_error_details));
        // The error button opens profile editing, handled in onErrorButtonClicked.
        errorView.setErrorButtonListener(getString(com.jaldevan.balthazar.android.R.string.profileUserScreen_profiling_infos_edit_button_text), this);
    }

    @Override
    public void onErrorButtonClicked() {
        Intent editProfileIntent = LoginActivity.getEditProfilingStartingIntent(getContext());
        startActivity(editProfileIntent);
    }

    @Override
    public void openSuperDisciplineItem(CourseDisciplineListItem listItem) {
        // Open respective details fragment with animations, and add fragment to the back stack.
        if (TabletUtils.isTablet(getActivity())) {
            // On tablets a combined course and quiz screen opens; on phones the discipline list
            // opens. Both are added to the back stack.
            // The tablet screen takes the current content model's category, read by the same id.
            getActivityListener().replaceContentFragment(TabletCourseAndQuizFragment.newInstance(ServiceProvider.INSTANCE.<ILibraryBookContentDatasource>getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT).getCategory(listItem.category().id())), true, true);
        } else {
            // Phones get the discipline list built from the row's own category object.
            getActivityListener().replaceContentFragment(CourseDisciplineListFragment.newInstance(listItem.category()), true, true);
        }
    }

    @Override
    public void setSuperDisciplineList(@NonNull List<CourseDisciplineListItem> itemList) {
        // Called by the presenter before displayContentList, so rows are in place when the list
        // fades in.
        adapter.setItemList(itemList);
    }

    @Override
    public void displayContentList() {
        // This also fades out the progress bar, which the lines below do again.
        hideEmptyErrorView();

        AnimateUtils.INSTANCE.hideFadeOut(progressBar, View.INVISIBLE);
        AnimateUtils.INSTANCE.showFadeIn(recyclerView);
    }

    @Override
    public void displayErrorView() {
        // The list is not hidden here; only the progress bar goes and the error view appears.
        AnimateUtils.INSTANCE.hideFadeOut(progressBar, View.INVISIBLE);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void displayProgressBar() {
        AnimateUtils.INSTANCE.showFadeIn(progressBar);
    }

    @Override
    public boolean displaySearchIcon() {
        // The search icon always shows on this screen, and onAttach reads this value.
        return true;
    }

    @Override
    public void hideEmptyErrorView() {
        // INVISIBLE rather than GONE keeps the error view's space in the layout.
        AnimateUtils.INSTANCE.hideFadeOut(progressBar, View.INVISIBLE);
        errorView.setVisibility(View.INVISIBLE);
    }
}
