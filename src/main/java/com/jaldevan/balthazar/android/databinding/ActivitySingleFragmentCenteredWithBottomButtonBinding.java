/*
 * Inflates the activity_single_fragment_centered_with_bottom_button layout and binds a toolbar,
 * its title, a ThemedButtonView and a fragment container by id, all under a CoordinatorLayout
 * root. Inflation in either overload is followed by bind, which is the only path to the private
 * constructor, so a binding always holds four found views. The first id that cannot be found is
 * reported through a NullPointerException.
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
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedButtonView;

public final class ActivitySingleFragmentCenteredWithBottomButtonBinding implements ViewBinding {
  /**
   * getRoot returns this typed as CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Toolbar activityToolbar;

  @NonNull
  public final TextView activityToolbarTitle;

  /**
   * Bound from R.id.button; bind fails if that id is absent.
   */
  @NonNull
  public final ThemedButtonView button;

  @NonNull
  public final FrameLayout fragmentContainer;

  private ActivitySingleFragmentCenteredWithBottomButtonBinding(
      @NonNull CoordinatorLayout rootView, @NonNull Toolbar activityToolbar,
      @NonNull TextView activityToolbarTitle, @NonNull ThemedButtonView button,
      @NonNull FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.activityToolbar = activityToolbar;
    this.activityToolbarTitle = activityToolbarTitle;
    this.button = button;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySingleFragmentCenteredWithBottomButtonBinding inflate(
      @NonNull LayoutInflater inflater) {
    // A null parent means no LayoutParams are built from the root's layout_ attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySingleFragmentCenteredWithBottomButtonBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams; attachment is done separately below so bind receives
    // the inflated root and not the parent.
    View root = inflater.inflate(R.layout.activity_single_fragment_centered_with_bottom_button, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, as addView is invoked on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySingleFragmentCenteredWithBottomButtonBinding bind(
      @NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported.
    int id;
    // Lookups run in the order toolbar, title, button, container; when several views are missing,
    // this order decides which one the error names.
    missingId: {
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

      id = R.id.button;
      ThemedButtonView button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // The cast requires a CoordinatorLayout root; otherwise ClassCastException is thrown.
      return new ActivitySingleFragmentCenteredWithBottomButtonBinding((CoordinatorLayout) rootView,
          activityToolbar, activityToolbarTitle, button, fragmentContainer);
    }
    // If the button were absent, id would still be R.id.button and the message would end with
    // package:id/button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
