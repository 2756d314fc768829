/*
 * Shows one category's subentries as a vertical list and turns the presenter's navigation requests
 * into activity starts, fragment swaps and confirmation dialogs. The category arrives as a
 * parcelable argument set by newInstance. onCreate reads it, and onViewCreated builds the adapter
 * around the presenter and asks the presenter to load that category. The presenter answers through
 * setCategoryList, which appends the reset, games and sync rows before handing the list to the
 * adapter. Row taps reach the presenter through the view holders, and the reset and sync rows come
 * back here as dialogs whose positive button is routed by request code back to the presenter.
 */
package com.jaldevan.balthazar.android.ui.main.secondaryMenu;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.CategoryWithIcon;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType;
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment;
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragmentListener;
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment;
import com.jaldevan.balthazar.android.ui.main.IMainActivity;
import com.jaldevan.balthazar.android.ui.main.MainActivity;
import com.jaldevan.balthazar.android.ui.main.about.AboutActivity;
import com.jaldevan.balthazar.android.ui.main.games.PlayGamesActivity;
import com.jaldevan.balthazar.android.utils.AppEventsManager;
import com.jaldevan.balthazar.android.utils.NavigationUtils;

import java.util.List;

public class SecondaryMenuFragment extends AbstractMainFragment<SecondaryMenuMvp.IPresenter> implements SecondaryMenuMvp.IView, SimpleDialogFragmentListener {

    /**
     * The argument key is prefixed with the class's canonical name to keep it apart from other
     * keys in the arguments bundle.
     */
    private static final String CATEGORY_EXTRA_KEY = SecondaryMenuFragment.class.getCanonicalName() + ".category";
    /**
     * Distinct request codes let onPositiveButtonClicked tell the reset dialog from the sync
     * dialog, since both report through the same listener method.
     */
    private static final int RESET_REQUEST_CODE = 300;
    private static final int SYNC_CONTENT_REQUEST_CODE = 301;
    /**
     * Ids of the rows added in setCategoryList. The presenter and SecondaryMenuViewHolder compare
     * ids against these same strings, ignoring case, to route taps and pick icons.
     */
    public static final String CATEGORY_RESET = "RESET";
    static final String CATEGORY_SYNC_CONTENT = "CATEGORY_SYNC_CONTENT";

    /**
     * Bound in onCreateView and released in onDestroyView, so it is only usable between those two
     * calls.
     */
    @BindView(R.id.secondary_menu_category_list_recyclerview)
    RecyclerView recyclerView;

    private SecondaryMenuAdapter adapter;
    private Category category;
    private Unbinder unbinder;

    /**
     * Use this factory rather than the constructor, because onCreate throws unless the category
     * was stored under CATEGORY_EXTRA_KEY.
     */
    public static SecondaryMenuFragment newInstance(Category category) {
        Bundle extras = new Bundle();
        extras.putParcelable(SecondaryMenuFragment.CATEGORY_EXTRA_KEY, category);

        SecondaryMenuFragment secondaryMenuFragment = new SecondaryMenuFragment();
        secondaryMenuFragment.setArguments(extras);

        return secondaryMenuFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getArguments();
        // Missing arguments or a missing key fail fast. A key that is present with a null value
        // passes this check and leaves category null, which onViewCreated checks for before
        // loading.
        if (null == extras || !extras.containsKey(SecondaryMenuFragment.CATEGORY_EXTRA_KEY)) {
            throw new IllegalArgumentException("Fragment must be created with a category id.");
        }
        category = extras.getParcelable(SecondaryMenuFragment.CATEGORY_EXTRA_KEY);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unbinding drops the bound view references so the fragment does not keep the destroyed
        // view. onCreateView binds again when the view is recreated.
        unbinder.unbind();
        unbinder = null;
    }

    @Override
    protected SecondaryMenuMvp.IPresenter createPresenter() {
        Context context = getContext();
        return new SecondaryMenuPresenter(DatasourceFactory.contentDatasource(context),
                DatasourceFactory.libraryBookContentDatasource(context),
                DatasourceFactory.contentProgressionManager(context),
                DatasourceFactory.analyticsManager(context),
                DatasourceFactory.loginDatasource(context),
                DatasourceFactory.playGamesManager(context),
                DatasourceFactory.getUserSessionManager(context),
                getResources().getBoolean(R.bool.isRankingEnabled));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_secondary_menu, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupRecyclerView();

        // Loading only starts for a category with an id; otherwise the list stays empty. The
        // adapter must already exist because the presenter's answer goes straight to
        // adapter.setItemList.
        if (null != category && null != category.id()) {
            presenter.loadCategory(category.id());
        }
    }

    @Override
    public void setupToolbar(String title, boolean hasBackButton) {
        // The passed title is replaced by the title of the argument category, so the toolbar shows
        // that category whatever title the presenter sends.
        super.setupToolbar(category.getTitle(), hasBackButton);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The activity listener may be absent at attach time. When it is present, the search icon
        // is hidden because displaySearchIcon returns false.
        if (getActivityListener() != null) {
            getActivityListener().setupSearchIcon(displaySearchIcon());
            getActivityListener().setupMoreMenuIcon(displayMoreIcon());
        }
    }

    private void setupRecyclerView() {
        // The adapter receives the presenter so its view holders can forward row taps to
        // onCategoryClicked.
        adapter = new SecondaryMenuAdapter(presenter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void setCategoryList(List<CategoryWithIcon> categoryList,
                                boolean playGameAvailable,
                                boolean displayResetButton,
                                boolean displaySyncContent) {
        // Adds to the caller's list in place, in a fixed order after the loaded entries: reset,
        // then games, then sync. For example, three loaded entries with all three flags true
        // become six rows ending with RESET, PLAY_GAMES and CATEGORY_SYNC_CONTENT. These rows
        // carry no icon, and the view holder picks one from the id.
        if (displayResetButton) {
            Category category = new Category(CATEGORY_RESET, getString(R.string.common_reset), ContentType.SECONDARY_MENU);
            categoryList.add(new CategoryWithIcon(category, null));
        }
        if (playGameAvailable) {
            Category category = new Category(SecondaryMenuPresenter.CATEGORY_PLAY_GAMES, getString(R.string.menuScreen_gameCell_title_android), ContentType.SECONDARY_MENU);
            categoryList.add(new CategoryWithIcon(category, null));
        }
        if (displaySyncContent) {
            Category category = new Category(CATEGORY_SYNC_CONTENT, getString(R.string.menuScreen_resync_title), ContentType.SECONDARY_MENU);
            categoryList.add(new CategoryWithIcon(category, null));
        }
        adapter.setItemList(categoryList);
    }

    @Override
    public void openPlayGamesPage() {
        startActivity(PlayGamesActivity.getStartingIntent(getContext()));
    }

    @Override
    public boolean displaySearchIcon() {
        return false;
    }

    @Override
    public void showResetProgressionsConfirmationDialog() {
        SimpleDialogFragment dialog = SimpleDialogFragment.newInstance(null, getString(R.string.menuScreen_reset_popup_message_text), getString(R.string.common_reset), null, SecondaryMenuFragment.RESET_REQUEST_CODE);
        // Setting this fragment as the target routes the dialog's button callbacks back to
        // onPositiveButtonClicked with the matching request code.
        dialog.setTargetFragment(this, SecondaryMenuFragment.RESET_REQUEST_CODE);
        dialog.show(getFragmentManager(), SimpleDialogFragment.class.getSimpleName());
    }

    @Override
    public void showSyncContentConfirmDialog() {
        // Reuses the profile-edit warning strings for the title, the message and both buttons.
        SimpleDialogFragment dialog = SimpleDialogFragment.newInstance(
                getString(R.string.profileUserScreen_profiling_infos_edit_warning_popup_title),
                getString(R.string.profileUserScreen_profiling_infos_edit_warning_popup_message),
                getString(R.string.profileUserScreen_profiling_infos_edit_warning_popup_validate_button),
                getString(R.string.profileUserScreen_profiling_infos_edit_warning_popup_cancel_button),
                SecondaryMenuFragment.SYNC_CONTENT_REQUEST_CODE);
        dialog.setTargetFragment(this, SecondaryMenuFragment.SYNC_CONTENT_REQUEST_CODE);
        dialog.show(getFragmentManager(), SimpleDialogFragment.class.getSimpleName());
    }

    @Override
    public void onPositiveButtonClicked(DialogInterface dialog, int requestCode) {
        // Only the positive button acts. Each request code maps to one presenter call, and any
        // other code is ignored.
        if (SecondaryMenuFragment.RESET_REQUEST_CODE == requestCode) {
            presenter.resetProgressions();
        }else if(SecondaryMenuFragment.SYNC_CONTENT_REQUEST_CODE == requestCode){
            presenter.onConfimSyncContent();
        }
    }

    @Override
    public void launchMainScreen() {
        startActivity(MainActivity.getHomeStartingIntentAsNewNavigation(getContext()));
    }

    @Override
    public void onNegativeButtonClicked(DialogInterface dialog, int requestCode) {
    }

    @Override
    public void openAboutPage(Category category){
        // requireContext throws when the fragment is not attached, unlike the getContext calls
        // used elsewhere in this class.
        startActivity(AboutActivity.Companion.getStartingIntent(requireContext(), NavigationUtils.currentCategory(category)));
    }

    @Override
    public Context getAppContext() {
        return requireContext();
    }

    /**
     * The menu category argument is not read. The swap happens only when the hosting activity
     * implements IMainActivity; otherwise the call does nothing.
     */
    @Override
    public void replaceMenuContentFragment(Fragment fragment, com.jaldevan.balthazar.android.content.model.Category menuCategory){
        FragmentActivity activity = getActivity();
        if(activity instanceof IMainActivity){
            ((IMainActivity) activity).replaceContentFragment(fragment,  true);
        }
    }

    @Override
    public void displayShareApplicationDialog() {
        // Does nothing without an activity. The application label from the package manager is
        // passed to the share dialog, and a share-app event with the same sharing type is then
        // tracked.
        if(getActivity() != null) {
            PackageManager packageManager = getActivity().getPackageManager();
            CharSequence applicationName = packageManager.getApplicationLabel(getActivity().getApplicationInfo());
            displayShareDialog(SharingType.APPLICATION, null, null, applicationName.toString());

            AppEventsManager appEventsManager = DatasourceFactory.appEventsManager(getContext());
            appEventsManager.trackAppEvent(appEventsManager.createShareAppEvent(null, SharingType.APPLICATION, null, null));
        }
    }
}
