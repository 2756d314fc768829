/*
 * Shows partners (sponsors) in a vertical list, in one of two modes chosen by the fragment
 * arguments. A category id makes the presenter load sponsors grouped by the user's domains, with
 * domain tabs above the list. A domain plus its sponsor list shows only that domain, with the tabs
 * hidden. onCreate reads the mode, onCreateView binds the views, and onViewCreated builds both
 * lists and then asks the presenter to load; the presenter answers through the display and set
 * methods. The content, the progress bar and the error view are shown one at a time: the chosen
 * one fades in and the other two fade out. A tablet is detected when the inflated layout contains
 * a constraint layout, and there a domain with a single sponsor changes the container's
 * constraints.
 */
package com.jaldevan.balthazar.android.ui.main.partners.list;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.sponsors.Domain;
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias;
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;
import com.jaldevan.balthazar.android.ui.core.views.recyclerview.ListPaddingDecoration;
import com.jaldevan.balthazar.android.ui.login.LoginActivity;
import com.jaldevan.balthazar.android.ui.main.MainActivity;
import com.jaldevan.balthazar.android.ui.main.domains.AbstractDomainList;
import com.jaldevan.balthazar.android.ui.core.utils.AnimateUtils;
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils;
import com.jaldevan.jaldevan.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

@Deprecated
public class PartnersListFragment extends AbstractDomainList<PartnersListMvp.IPresenter> implements PartnersListMvp.IView, ErrorView.ErrorButtonListener {

    /**
     * Bundle keys. onCreate checks the category key first, and the domain and sponsor-list keys
     * are written and read together.
     */
    private static final String CATEGORY_ID_EXTRA_KEY = "category_id_extra_key";
    private static final String DOMAIN_EXTRA_KEY = "domain_extra_key";
    private static final String SPONSORS_FOR_DOMAIN_EXTRA_KEY = "sponsors_extra_key";
    /**
     * Filled from the arguments in onCreate. categoryId is set only in category mode, and the
     * domain fields only in domain mode.
     */
    private String categoryId;
    private Domain domainFilter;
    private List<SponsorWithMedias> sponsorsForDomainFilter;

    @BindView(R.id.list_recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.list_progressbar)
    View progressBar;
    @BindView(R.id.list_errorview)
    protected ErrorView errorView;

    private boolean modeUserWishedDomains; // true when opened for a category, false when opened with a domain filter

    /**
     * Kept so that onDetach can hide a tutorial that is still on screen.
     */
    private ShowcaseView showcaseView;
    private PartnersListAdapter adapterVertical;
    /**
     * Decides whether the more-menu icon is offered while the page is visible in category mode;
     * onCreate starts it as false.
     */
    private boolean hasMoreDomainsButton;

    /**
     * Set in onViewCreated before the lists are built, because the vertical adapter's constructor
     * takes it.
     */
    private boolean isTablet;
    private ConstraintLayout tabletConstraintLayout;
    /**
     * The last value passed to setUserVisibleHint.
     */
    private boolean isVisible;
    private Map<Domain,List<SponsorWithMedias>>mapSponsorUserWishedDomains;
    /**
     * Domain order currently shown in both lists. The next refresh uses it to keep the selected
     * domain at the same index.
     */
    private List<Domain> shownDomains;

    /**
     * Created by ButterKnife in onCreateView and released in onDestroyView.
     */
    private Unbinder unbinder;

    /**
     * Category mode: only the category id is stored, not the whole category.
     */
    public static PartnersListFragment newInstance(Category category) {
        Bundle args = new Bundle();
        args.putString(CATEGORY_ID_EXTRA_KEY, category.id());
        PartnersListFragment fragment = new PartnersListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The sponsor list must be an ArrayList at runtime, because it is cast to one before it goes
     * into the bundle.
     */
    public static PartnersListFragment newInstance(Domain domain, List<SponsorWithMedias> sponsorWithLogoList) {
        Bundle args = new Bundle();
        args.putParcelable(DOMAIN_EXTRA_KEY, domain);
        args.putParcelableArrayList(SPONSORS_FOR_DOMAIN_EXTRA_KEY, (ArrayList) sponsorWithLogoList);
        PartnersListFragment fragment = new PartnersListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * With neither key in the arguments, categoryId and the domain fields stay null and the mode
     * flag stays false, so onViewCreated takes the domain branch with null values.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null && args.containsKey(CATEGORY_ID_EXTRA_KEY)) {
            categoryId = args.getString(CATEGORY_ID_EXTRA_KEY);
            modeUserWishedDomains = true;
        } else if (args != null && args.containsKey(DOMAIN_EXTRA_KEY)) {
            modeUserWishedDomains = false;
            domainFilter = args.getParcelable(DOMAIN_EXTRA_KEY);
            sponsorsForDomainFilter = args.getParcelableArrayList(SPONSORS_FOR_DOMAIN_EXTRA_KEY);
        }

        hasMoreDomainsButton = false;

        // Needed so that onOptionsItemSelected receives menu clicks.
        setHasOptionsMenu(true);
    }

    /**
     * Returns true for every item, so every menu click counts as handled, but only action_more is
     * forwarded to the presenter.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (com.jaldevan.balthazar.android.R.id.action_more == item.getItemId()) {
            presenter.onMenuMoreClicked();
        }

        return true;
    }

    /**
     * Hides the search icon whatever the position or visibility.
     */
    @Override
    public void onPageVisible(int position, boolean visible) {
        if (getActivityListener() != null) {
            getActivityListener().setupSearchIcon(false);
        }
    }

    /**
     * The search icon is hidden in both branches. The more icon appears only when the page is
     * visible, is in category mode and hasMoreDomainsButton is true.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        isVisible = isVisibleToUser;
        if (getActivityListener() != null) {
            if (isVisible && modeUserWishedDomains) {
                getActivityListener().setupSearchIcon(false);
                getActivityListener().setupMoreMenuIcon(hasMoreDomainsButton);
            } else {
                getActivityListener().setupSearchIcon(false);
                getActivityListener().setupMoreMenuIcon(false);
            }
        }
    }

    /**
     * The adapter and layout manager are detached before unbind, because unbind sets the bound
     * recyclerView field to null.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        recyclerView.setAdapter(null);
        recyclerView.setLayoutManager(null);
        unbinder.unbind();
        unbinder = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if (showcaseView != null) {
            showcaseView.hide();
            showcaseView = null;
        }
    }

    /**
     * Needs a non-null context. The shared preferences helper gets the application context, while
     * the datasources get the fragment's context.
     */
    @Override
    protected PartnersListMvp.IPresenter createPresenter() {
        Context context = getContext();
        return new PartnersListPresenter(DatasourceFactory.contentDatasource(context),
                DatasourceFactory.loginDatasource(context),
                DatasourceFactory.analyticsManager(context),
                SharedPreferencesUtils.getInstance(context.getApplicationContext()), DatasourceFactory.businessDataSource(context));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(com.jaldevan.balthazar.android.R.layout.fragment_list_with_domains, container, false);
        // Looked up by hand rather than bound, because it is absent from phone layouts and its
        // presence is what sets isTablet.
        tabletConstraintLayout = view.findViewById(com.jaldevan.balthazar.android.R.id.constraintlayout);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before setupVerticallRecyclerView, which passes isTablet to the adapter.
        isTablet = tabletConstraintLayout != null;

        setupVerticallRecyclerView();
        setupHorizontalRecyclerView(presenter);

        // The category id is passed even when it is null. A null id means domain mode, which shows
        // the sponsors passed in through the arguments.
        presenter.setCategoryId(categoryId);
        if (categoryId != null) {
            presenter.loadData();
        } else {
            presenter.loadSponsorsForDomain(domainFilter, sponsorsForDomainFilter);
        }

    }

    /**
     * Builds the vertical list with the base class's layout manager field and scroll listener,
     * which lets the base class follow scrolling against the domain tabs.
     */
    private void setupVerticallRecyclerView() {

        adapterVertical = new PartnersListAdapter(presenter, isTablet);
        verticalLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(verticalLayoutManager);
        recyclerView.addItemDecoration(new ListPaddingDecoration(getContext(), 0, 5));
        recyclerView.setAdapter(adapterVertical);
        recyclerView.addOnScrollListener(verticalScrollListener);

    }

    @Override
    public void onDomainTagClicked(Domain domain, int position) {
        super.onDomainClicked(domain, position);
    }

    /**
     * Flattens the map into one list in which each domain is followed by its sponsors. For
     * example, {A: [s1, s2], B: [s3]} shuffled to [B, A] gives [B, s3, A, s1, s2], and the tabs
     * get [B, A]. Every map value must be a non-null list, since it goes to addAll.
     */
    public void setSponsorListForUserWishedDomains(Map<Domain,List<SponsorWithMedias>> mapSponsorUserWishedDomains){
        this.mapSponsorUserWishedDomains = mapSponsorUserWishedDomains;
        List<Object> verticalItems = new ArrayList<>();
        List<Domain> domains = new ArrayList<>(mapSponsorUserWishedDomains.keySet());
        // The domain order is random on each call, except that a selected domain keeps its
        // position, and the same shuffled order is used in both lists.
        Collections.shuffle(domains);
        // The swap only happens when an earlier selection exists and its index is valid in both
        // the old and new lists. Example: index 2 with shownDomains [A, B, C] and a new shuffle
        // [C, A, B]. C is found at 0 and swapped with 2, giving [B, A, C].
        if (selectedDomainPosition >= 0 && shownDomains != null
                && selectedDomainPosition < shownDomains.size() && selectedDomainPosition < domains.size()) {
            int index = domains.indexOf(shownDomains.get(selectedDomainPosition));
            if (index >= 0) {
                Collections.swap(domains, index, selectedDomainPosition);
            }
        }
        shownDomains = domains;
        for(Domain domain : domains){
            verticalItems.add(domain);
            verticalItems.addAll(mapSponsorUserWishedDomains.get(domain));
        }
        adapterVertical.setItemList(verticalItems);
        adapterHorizontalDomains.setItemList(domains);
        // -1 means no domain has been selected yet, so the first tab is selected by default.
        if(selectedDomainPosition == -1) {
            adapterHorizontalDomains.setSelectedPosition(0);
            if (isTablet) tabletSelectFirstItemForUserWishedDomains(verticalItems);
        }

    }

    /**
     * Any pending animation is cancelled and its listener dropped first, so an earlier fade-out
     * cannot set the list INVISIBLE after it has been shown. A list that is already visible at
     * full alpha is left as it is. A hidden list restarts from alpha 0, and a partly faded one
     * fades up from its current alpha.
     */
    @Override
    public void displayContentList() {
        backgroundRecyclerViewsDomains.setVisibility(View.VISIBLE);
        recyclerView.animate().setListener(null).cancel();
        if (recyclerView.getVisibility() != View.VISIBLE || recyclerView.getAlpha() < 1) {
            if (recyclerView.getVisibility() != View.VISIBLE) {
                recyclerView.setAlpha(0f);
                recyclerView.setVisibility(View.VISIBLE);
            }
            recyclerView.animate().alpha(1f).setListener(null);
        }

        hideProgressBar();
        hideErrorView();
    }

    @Override
    public void displayProgressBar() {
        progressBar.animate().setListener(null).cancel();
        if (progressBar.getVisibility() != View.VISIBLE || progressBar.getAlpha() < 1) {
            progressBar.setAlpha(0f);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.animate().alpha(1f).setListener(null);
        }

        hideContentList();
        hideErrorView();
    }

    @Override
    public void displayErrorView() {
        errorView.setErrorIcon(com.jaldevan.balthazar.android.R.drawable.sad);
        errorView.setErrorTitle(com.jaldevan.balthazar.android.R.string.sponsorsListScreen_noResult_title_text);
        errorView.setErrorText(com.jaldevan.balthazar.android.R.string.sponsorsListScreen_noResult_description_text);
        errorView.setErrorButtonListener(null, null);
        AnimateUtils.INSTANCE.showFadeIn(errorView);

        hideContentList();
        hideProgressBar();
    }

    /**
     * The background behind the tabs is hidden at once, while the list fades out and only becomes
     * INVISIBLE, keeping its layout space, when the animation ends.
     */
    private void hideContentList() {
        backgroundRecyclerViewsDomains.setVisibility(View.INVISIBLE);
        if (recyclerView.getVisibility() == View.VISIBLE) {
            recyclerView.animate().setListener(null).cancel();
            recyclerView.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The field may already be null when the animation ends if the view was
                    // unbound in between.
                    if (recyclerView != null) {
                        recyclerView.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Same fade-out pattern as hideContentList, applied to the progress bar.
     */
    private void hideProgressBar() {
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.animate().setListener(null).cancel();
            progressBar.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Same fade-out pattern, applied to the error view.
     */
    private void hideErrorView() {
        if (errorView.getVisibility() == View.VISIBLE) {
            errorView.animate().setListener(null).cancel();
            errorView.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (errorView != null) {
                        errorView.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public void onErrorButtonClicked() {
        presenter.onErrorButtonClicked();
    }

    @Override
    public void launchPartnerDetailsScreen(SponsorWithMedias sponsorWithMedias, int count) {
    }

    @Override
    public void openMoreDomainsScreen() {
    }

    @Override
    public void openProfilingScreen() {
        startActivity(LoginActivity.getEditProfilingStartingIntent(getContext()));
    }

    public void showMoreDomainsPlusButton() {
    }

    /**
     * Domain mode. The tabs and their background are set to GONE rather than INVISIBLE, the
     * activity title becomes the domain's display name, and the list loses its top margin.
     * getActivity() must be non-null here.
     */
    @Override
    public void setSponsorsListForDomain(List<Object> sponsorsList, Domain domain) {
        recyclerViewDomains.setVisibility(View.GONE);
        backgroundRecyclerViewsDomains.setVisibility(View.GONE);
        adapterVertical.setItemList(sponsorsList);
        if(isTablet) tabletSetSponsorListForDomain(sponsorsList);
        getActivity().setTitle(domain.getDisplayName());
        // Only FrameLayout and ConstraintLayout parameters are adjusted; any other layout
        // parameters are left unchanged.
        if (recyclerView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
            params.topMargin = 0;
            recyclerView.setLayoutParams(params);
            recyclerView.addItemDecoration(new ListPaddingDecoration(getContext(), 5, 5));
        } else if (recyclerView.getLayoutParams() instanceof ConstraintLayout.LayoutParams){
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) recyclerView.getLayoutParams();
            params.topMargin = 0;
            recyclerView.setLayoutParams(params);
            recyclerView.addItemDecoration(new ListPaddingDecoration(getContext(), 5, 5));
        }
    }

    /**
     * Returns early when the fragment has no activity. Any exception while building or showing the
     * tutorial is logged with Timber, and no tutorial is shown.
     */
    public void displayTutorial() {
        if (getActivity() == null) {
            return;
        }

        try {
            Target target = new ViewTarget(com.jaldevan.balthazar.android.R.id.action_more, getActivity());

            TextPaint paint = new TextPaint();
            paint.setAntiAlias(true);
            paint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(com.jaldevan.balthazar.android.R.string.fontAvenirBook)));
            paint.setColor(Color.WHITE);
            paint.setTextSize(UIUtils.INSTANCE.sp2px(getActivity(), 16));

            target.getPoint();

            showcaseView = new ShowcaseView.Builder(getActivity())
                    .withMaterialShowcase()
                    .setTarget(target)
                    .setStyle(com.jaldevan.balthazar.android.R.style.CustomShowcaseTheme)
                    .setContentTextPaint(paint)
                    .setContentTitlePaint(paint)
                    .setContentText(getString(com.jaldevan.balthazar.android.R.string.sponsorsListScreen_action_more_tutorial_text))
                    .build();
            // The showcase closes when the user touches outside it and shows no button.
            showcaseView.setHideOnTouchOutside(true);
            showcaseView.hideButton();
            showcaseView.show();

            // Only a MainActivity host is told about the showcase.
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).onShowcaseDisplayed(showcaseView);
            }
        } catch (Exception e) {
            Timber.e(e, "Error when trying to display Showcase View");
        }
    }

    /**
     * Hooks for the base class, answered from the vertical adapter's items.
     */
    @Override
    protected int getDomainPosition(Domain domain) {
        return adapterVertical.getDomainPosition(domain);
    }

    @Override
    protected Object getVerticalAdapterItemAt(int firstItemVisible) {
        return adapterVertical.getItemAt(firstItemVisible);
    }

    @Override
    protected Domain getDomainForItem(int position) {
        return adapterVertical.getDomainForSponsor(position);
    }

    private void tabletSelectFirstItemForUserWishedDomains(List<Object> verticalItems){
        if (verticalItems.size() > 1 && verticalItems.get(1) instanceof SponsorWithMedias) {
        }
    }

    /**
     * Does nothing on phones, for an empty list, or for two or more sponsors.
     */
    private void tabletSetSponsorListForDomain(List<Object> sponsorsList) {

        if (isTablet && !sponsorsList.isEmpty()) {
            // A single sponsor: hide the list and let the container span between the guidelines
            if (sponsorsList.size() == 1) {
                UIUtils.INSTANCE.changedLeftAndRightConstraints(tabletConstraintLayout,
                        com.jaldevan.balthazar.android.R.id.fragment_container,
                        com.jaldevan.balthazar.android.R.id.guideline_02,
                        com.jaldevan.balthazar.android.R.id.guideline_08);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

}
