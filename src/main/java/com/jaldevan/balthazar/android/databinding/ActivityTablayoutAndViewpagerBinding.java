/*
 * Provides typed access to the activity_tablayout_and_viewpager layout: a CoordinatorLayout root
 * with a toolbar, its title, a tab layout and a ViewPager. Both inflate overloads inflate the
 * layout and pass its root to bind, which is also usable directly on an inflated root. bind finds
 * the four children by ID and throws on the first missing one, so a constructed instance always
 * has all four fields set.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.FontTabLayout;

public final class ActivityTablayoutAndViewpagerBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Toolbar activityToolbar;

  @NonNull
  public final TextView activityToolbarTitle;

  @NonNull
  public final FontTabLayout tablayout;

  @NonNull
  public final ViewPager viewPager;

  private ActivityTablayoutAndViewpagerBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Toolbar activityToolbar, @NonNull TextView activityToolbarTitle,
      @NonNull FontTabLayout tablayout, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.activityToolbar = activityToolbar;
    this.activityToolbarTitle = activityToolbarTitle;
    this.tablayout = tablayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTablayoutAndViewpagerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given and nothing is attached; adding getRoot() to the view hierarchy is left
    // to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTablayoutAndViewpagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so root is always the layout's own root view;
    // attaching happens next and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_tablayout_and_viewpager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTablayoutAndViewpagerBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    missingId: {
      // Order of lookups decides which ID is reported: with the toolbar, title and tab layout
      // present but no view with ID viewPager, id holds R.id.viewPager at the break and the
      // message ends in "id/viewPager".
      id = R.id.activity_toolbar;
      Toolbar activityToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activityToolbar == null) {
        break missingId;
      }

      id = R.id.activity_toolbar_title;
      TextView activityToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (activityToolbarTitle == null) {
        break missingId;
      }

      id = R.id.tablayout;
      FontTabLayout tablayout = ViewBindings.findChildViewById(rootView, id);
      if (tablayout == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Succeeds only when the root view is a CoordinatorLayout; otherwise the cast throws
      // ClassCastException.
      return new ActivityTablayoutAndViewpagerBinding((CoordinatorLayout) rootView, activityToolbar,
          activityToolbarTitle, tablayout, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
