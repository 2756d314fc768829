/*
 * Binds the fragment_discipline_list layout, rooted at a ConstraintLayout, to seventeen typed
 * fields. Fifteen fields hold views directly. Two, groupAdTop and logo, hold bindings for included
 * sub-layouts, which bind builds by calling the matching binding classes' own bind on the found
 * views. inflate inflates the layout and delegates to bind, which checks every id in order and
 * throws on the first absent view. bind is the only caller of the private constructor and checks
 * each view for null beforehand, so no field of a returned binding is null.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.CustomerBannerView;
import com.jaldevan.balthazar.android.ui.core.views.LoaderView;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;

public final class FragmentDisciplineListBinding implements ViewBinding {
  /**
   * Root view returned by getRoot. bind casts its argument to ConstraintLayout once all lookups
   * succeed.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout appBarContainer;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ComposeView composeViewSearchView;

  @NonNull
  public final ComposeView composeViewTopBeforeDisciplines;

  @NonNull
  public final ComposeView composeViewTopBeforeSwitcher;

  @NonNull
  public final FrameLayout containerFragmentCoachingIndicators;

  @NonNull
  public final FrameLayout containerFragmentSwitcherLibrarybooks;

  @NonNull
  public final CustomerBannerView customerBannerView;

  @NonNull
  public final ComposeView footerComposeView;

  /**
   * Holds an ItemHomeAdBinding, not a raw view. It wraps the view found under R.id.group_ad_top,
   * so its children are reached through that binding's fields.
   */
  @NonNull
  public final ItemHomeAdBinding groupAdTop;

  @NonNull
  public final ComposeView headerComposeView;

  @NonNull
  public final ErrorView listErrorView;

  /**
   * Likewise an included-layout binding. It is built from the view found under R.id.logo via
   * IncludeImageHeaderLogoBinding.bind.
   */
  @NonNull
  public final IncludeImageHeaderLogoBinding logo;

  @NonNull
  public final LoaderView progress;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TabLayout tablayout;

  /**
   * Refers to the ViewStub itself. Once the stub is inflated it removes itself from the hierarchy,
   * so this field does not point at the inflated content; that content must be taken from the
   * stub's inflate result.
   */
  @NonNull
  public final ViewStub viewStubTrainingViewpager;

  /**
   * Private and called only from bind. Bind passes the two nested bindings in place of the views
   * they wrap, and the order of the arguments must match the order of the fields assigned below.
   */
  private FragmentDisciplineListBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout appBarContainer, @NonNull AppBarLayout appBarLayout,
      @NonNull ComposeView composeViewSearchView,
      @NonNull ComposeView composeViewTopBeforeDisciplines,
      @NonNull ComposeView composeViewTopBeforeSwitcher,
      @NonNull FrameLayout containerFragmentCoachingIndicators,
      @NonNull FrameLayout containerFragmentSwitcherLibrarybooks,
      @NonNull CustomerBannerView customerBannerView, @NonNull ComposeView footerComposeView,
      @NonNull ItemHomeAdBinding groupAdTop, @NonNull ComposeView headerComposeView,
      @NonNull ErrorView listErrorView, @NonNull IncludeImageHeaderLogoBinding logo,
      @NonNull LoaderView progress, @NonNull RecyclerView recyclerView, @NonNull TabLayout tablayout,
      @NonNull ViewStub viewStubTrainingViewpager) {
    this.rootView = rootView;
    this.appBarContainer = appBarContainer;
    this.appBarLayout = appBarLayout;
    this.composeViewSearchView = composeViewSearchView;
    this.composeViewTopBeforeDisciplines = composeViewTopBeforeDisciplines;
    this.composeViewTopBeforeSwitcher = composeViewTopBeforeSwitcher;
    this.containerFragmentCoachingIndicators = containerFragmentCoachingIndicators;
    this.containerFragmentSwitcherLibrarybooks = containerFragmentSwitcherLibrarybooks;
    this.customerBannerView = customerBannerView;
    this.footerComposeView = footerComposeView;
    this.groupAdTop = groupAdTop;
    this.headerComposeView = headerComposeView;
    this.listErrorView = listErrorView;
    this.logo = logo;
    this.progress = progress;
    this.recyclerView = recyclerView;
    this.tablayout = tablayout;
    this.viewStubTrainingViewpager = viewStubTrainingViewpager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDisciplineListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and with no parent. As a result, the root's layout_ attributes get no
    // parent to resolve against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDisciplineListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument keeps LayoutInflater returning this layout's root rather than the parent,
    // which bind depends on. Attaching is done manually afterwards and needs a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_discipline_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDisciplineListBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Every null check below breaks out of this block with id holding the failing id, and the code
    // after the block turns that into an error. The return inside is only reached when all
    // seventeen lookups succeed.
    missingId: {
      id = R.id.app_bar_container;
      LinearLayout appBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (appBarContainer == null) {
        break missingId;
      }

      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.compose_view_search_view;
      ComposeView composeViewSearchView = ViewBindings.findChildViewById(rootView, id);
      if (composeViewSearchView == null) {
        break missingId;
      }

      id = R.id.compose_view_top_before_disciplines;
      ComposeView composeViewTopBeforeDisciplines = ViewBindings.findChildViewById(rootView, id);
      if (composeViewTopBeforeDisciplines == null) {
        break missingId;
      }

      id = R.id.compose_view_top_before_switcher;
      ComposeView composeViewTopBeforeSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (composeViewTopBeforeSwitcher == null) {
        break missingId;
      }

      id = R.id.container_fragment_coaching_indicators;
      FrameLayout containerFragmentCoachingIndicators = ViewBindings.findChildViewById(rootView, id);
      if (containerFragmentCoachingIndicators == null) {
        break missingId;
      }

      id = R.id.container_fragment_switcher_librarybooks;
      FrameLayout containerFragmentSwitcherLibrarybooks = ViewBindings.findChildViewById(rootView, id);
      if (containerFragmentSwitcherLibrarybooks == null) {
        break missingId;
      }

      id = R.id.customer_banner_view;
      CustomerBannerView customerBannerView = ViewBindings.findChildViewById(rootView, id);
      if (customerBannerView == null) {
        break missingId;
      }

      id = R.id.footer_compose_view;
      ComposeView footerComposeView = ViewBindings.findChildViewById(rootView, id);
      if (footerComposeView == null) {
        break missingId;
      }

      id = R.id.group_ad_top;
      // Found as a plain View because only its id is checked here. The typed access comes from
      // wrapping it in ItemHomeAdBinding on the next step.
      View groupAdTop = ViewBindings.findChildViewById(rootView, id);
      if (groupAdTop == null) {
        break missingId;
      }
      // Runs before the remaining lookups. Building this nested binding therefore happens even if
      // a later id such as header_compose_view turns out to be missing.
      ItemHomeAdBinding binding_groupAdTop = ItemHomeAdBinding.bind(groupAdTop);

      id = R.id.header_compose_view;
      ComposeView headerComposeView = ViewBindings.findChildViewById(rootView, id);
      if (headerComposeView == null) {
        break missingId;
      }

      id = R.id.list_error_view;
      ErrorView listErrorView = ViewBindings.findChildViewById(rootView, id);
      if (listErrorView == null) {
        break missingId;
      }

      id = R.id.logo;
      // Same pattern as group_ad_top: look up a plain View, check it for null, then wrap it in its
      // own binding class.
      View logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }
      IncludeImageHeaderLogoBinding binding_logo = IncludeImageHeaderLogoBinding.bind(logo);

      id = R.id.progress;
      LoaderView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tablayout;
      TabLayout tablayout = ViewBindings.findChildViewById(rootView, id);
      if (tablayout == null) {
        break missingId;
      }

      id = R.id.view_stub_training_viewpager;
      // A ViewStub is found by its own id only while it has not been inflated. After inflation it
      // is no longer in the hierarchy, so this lookup would fail and bind would throw.
      ViewStub viewStubTrainingViewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewStubTrainingViewpager == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout. The two nested bindings are
      // passed where the constructor expects groupAdTop and logo.
      return new FragmentDisciplineListBinding((ConstraintLayout) rootView, appBarContainer,
          appBarLayout, composeViewSearchView, composeViewTopBeforeDisciplines,
          composeViewTopBeforeSwitcher, containerFragmentCoachingIndicators,
          containerFragmentSwitcherLibrarybooks, customerBannerView, footerComposeView,
          binding_groupAdTop, headerComposeView, listErrorView, binding_logo, progress, recyclerView,
          tablayout, viewStubTrainingViewpager);
    }
    // Example: if tablayout is absent, every earlier lookup, including both nested binds, has
    // already run. The block then exits with id equal to R.id.tablayout, and the exception message
    // names tablayout by its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
