/*
 * Holds typed references to the views of the activity_single_fragment_tab_layout layout: a
 * CoordinatorLayout root with a toolbar, its title, a fragment container and a tab layout. Both
 * inflate overloads end in bind, and bind can also be called directly on a root that is already
 * inflated. bind looks up each required child by ID and calls the private constructor only when
 * all four are found, so every public field of an instance is non-null.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.FontTabLayout;

public final class ActivitySingleFragmentTabLayoutBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Toolbar activityToolbar;

  @NonNull
  public final TextView activityToolbarTitle;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final FontTabLayout tablayout;

  private ActivitySingleFragmentTabLayoutBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Toolbar activityToolbar, @NonNull TextView activityToolbarTitle,
      @NonNull FrameLayout fragmentContainer, @NonNull FontTabLayout tablayout) {
    this.rootView = rootView;
    this.activityToolbar = activityToolbar;
    this.activityToolbarTitle = activityToolbarTitle;
    this.fragmentContainer = fragmentContainer;
    this.tablayout = tablayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySingleFragmentTabLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller must place getRoot() in a hierarchy
    // itself, for example by passing it to setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySingleFragmentTabLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the inflated root rather than the
    // parent, and bind receives the view it expects; the parent only supplies layout parameters
    // here. attachToParent set to true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_single_fragment_tab_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySingleFragmentTabLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    missingId: {
      // id is set before each lookup so that after a break it still holds the ID that failed; if
      // the toolbar is found but the title is not, the exception message ends in
      // "id/activity_toolbar_title" and the later lookups never run.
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

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.tablayout;
      FontTabLayout tablayout = ViewBindings.findChildViewById(rootView, id);
      if (tablayout == null) {
        break missingId;
      }

      // The cast needs the layout root to be a CoordinatorLayout; any other root type fails here
      // with a ClassCastException, after all lookups have succeeded.
      return new ActivitySingleFragmentTabLayoutBinding((CoordinatorLayout) rootView,
          activityToolbar, activityToolbarTitle, fragmentContainer, tablayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
