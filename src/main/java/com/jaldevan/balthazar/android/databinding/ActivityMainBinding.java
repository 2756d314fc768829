/*
 * Binds activity_main, whose CoordinatorLayout root carries a ThemedAppBarLayout, a ComposeView, a
 * BottomBar and a FrameLayout content container. bind walks these ids in order and builds the
 * binding only if every one is found. Otherwise it throws a NullPointerException naming the first
 * absent id. The root is exposed twice, through getRoot and through appScreenCoordinatorlayout.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.bottombar.BottomBar;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedAppBarLayout;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ThemedAppBarLayout appBarLayout;

  /**
   * This is the same object as rootView. bind assigns it from the root instead of looking it up,
   * so it can never be reported missing.
   */
  @NonNull
  public final CoordinatorLayout appScreenCoordinatorlayout;

  @NonNull
  public final ComposeView composeViewToolbar;

  @NonNull
  public final BottomBar mainscreenBottombar;

  @NonNull
  public final FrameLayout mainscreenMainContentContainer;

  private ActivityMainBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ThemedAppBarLayout appBarLayout,
      @NonNull CoordinatorLayout appScreenCoordinatorlayout,
      @NonNull ComposeView composeViewToolbar, @NonNull BottomBar mainscreenBottombar,
      @NonNull FrameLayout mainscreenMainContentContainer) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.appScreenCoordinatorlayout = appScreenCoordinatorlayout;
    this.composeViewToolbar = composeViewToolbar;
    this.mainscreenBottombar = mainscreenBottombar;
    this.mainscreenMainContentContainer = mainscreenMainContentContainer;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the layout's own root, which bind then casts.
    // The optional addView below attaches it and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.app_bar_layout;
      ThemedAppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      // The root cast sits between lookups. With a root that is not a CoordinatorLayout,
      // app_bar_layout is still checked first, so a missing app bar is reported ahead of the
      // ClassCastException.
      CoordinatorLayout appScreenCoordinatorlayout = (CoordinatorLayout) rootView;

      id = R.id.compose_view_toolbar;
      ComposeView composeViewToolbar = ViewBindings.findChildViewById(rootView, id);
      if (composeViewToolbar == null) {
        break missingId;
      }

      id = R.id.mainscreen_bottombar;
      BottomBar mainscreenBottombar = ViewBindings.findChildViewById(rootView, id);
      if (mainscreenBottombar == null) {
        break missingId;
      }

      id = R.id.mainscreen_main_content_container;
      // A found view of the wrong class fails with ClassCastException at this assignment, because
      // findChildViewById returns whatever type the variable asks for.
      FrameLayout mainscreenMainContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainscreenMainContentContainer == null) {
        break missingId;
      }

      return new ActivityMainBinding((CoordinatorLayout) rootView, appBarLayout,
          appScreenCoordinatorlayout, composeViewToolbar, mainscreenBottombar,
          mainscreenMainContentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
