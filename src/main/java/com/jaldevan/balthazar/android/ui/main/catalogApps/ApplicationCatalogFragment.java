/*
 * Shows the applications of one category as a vertical list and opens each one either directly or
 * through its store page. The category id travels through the fragment arguments: newInstance
 * stores it, onCreate reads it back and fails fast without it, and onViewCreated asks the
 * presenter to load it once the list and its adapter exist. The presenter then calls back into
 * setApplicationList, isApplicationIntentAvailable and the two launch methods, which all resolve
 * intents through IntentUtils against the current context.
 */
package com.jaldevan.balthazar.android.ui.main.catalogApps;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment;
import com.jaldevan.balthazar.android.core.utils.IntentUtils;
import com.jaldevan.jaldevan.R;

import java.util.List;

public class ApplicationCatalogFragment extends AbstractMainFragment<ApplicationCatalogMvp.IPresenter>
        implements ApplicationCatalogMvp.IView {

    /**
     * Bundle key shared by newInstance and onCreate; both must use this same constant for the
     * category id to round-trip through the arguments.
     */
    private final static String CATEGORY_ID_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.main.catalogApps.ApplicationCatalogFragment.categoryId";

    @BindView(R.id.list_recyclerview)
    RecyclerView recyclerView;

    private Unbinder unbinder;
    private ApplicationCatalogAdapter adapter;
    private String categoryId;

    // View lifecycle

    public static ApplicationCatalogFragment newInstance(Category category){
        // Arguments are kept by the system when it re-creates the fragment, unlike constructor
        // parameters, so the id has to go through this Bundle.
        Bundle args = new Bundle();
        args.putString(CATEGORY_ID_BUNDLE_KEY, category.id());
        ApplicationCatalogFragment fragment = new ApplicationCatalogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get arguments
        Bundle args = getArguments();
        // A fragment built without newInstance has no such argument; failing here stops a load
        // with a null category id later in onViewCreated.
        if(args == null || !args.containsKey(CATEGORY_ID_BUNDLE_KEY)){
            throw new IllegalArgumentException("Fragment must be created with a category id.");
        }
        //noinspection ConstantConditions
        this.categoryId = args.getString(CATEGORY_ID_BUNDLE_KEY);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(com.jaldevan.balthazar.android.R.layout.fragment_simple_list, container, false);
        // The Unbinder is kept so that onDestroyView can clear the bound view fields.
        this.unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must exist before the load starts, because the result arrives through
        // setApplicationList, which dereferences the adapter.
        this.setupRecyclerView();
        this.presenter.loadCategory(this.categoryId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view references while the fragment itself may live on; with the field
        // nulled, a second call here would throw a NullPointerException.
        this.unbinder.unbind();
        this.unbinder = null;
    }

    // MvpFragment

    @Override
    protected ApplicationCatalogMvp.IPresenter createPresenter() {
        Context appContext = getContext();
        // Both dependencies are built from the fragment's context, and the presenter sends its
        // page event as soon as it is constructed.
        return new ApplicationCatalogPresenter(DatasourceFactory.contentDatasource(appContext),
                DatasourceFactory.analyticsManager(appContext));
    }

    // RecyclerView

    private void setupRecyclerView() {
        this.adapter = new ApplicationCatalogAdapter(this.presenter);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setAdapter(this.adapter);
    }

    // Mvp

    @Override
    public void setApplicationList(List<ApplicationCatalogItem> itemList) {
        this.adapter.setItemList(itemList);
    }

    @Override
    public void launchPlayStoreIntent(String playStoreAppId) {
        Intent intent = IntentUtils.createStoreIntent(this.getContext(), playStoreAppId);
        startActivity(intent);
    }

    @Override
    public void launchApplicationIntent(String playStoreAppId) {
        // A null intent means the package cannot be launched from here, for example an app removed
        // after the list was built, so the store page is opened instead.
        Intent intent = IntentUtils.createIntentForPackageName(this.getContext(), playStoreAppId);
        if (intent == null) {
            launchPlayStoreIntent(playStoreAppId);
            return;
        }
        startActivity(intent);
    }

    @Override
    public boolean isApplicationIntentAvailable(String playStoreAppId) {
        // An app counts as installed when a launch intent can be built for its package id; the
        // presenter records this once per item when it builds the list.
        Intent applicationIntent = IntentUtils.createIntentForPackageName(this.getContext(), playStoreAppId);
        return applicationIntent != null;
    }
}
