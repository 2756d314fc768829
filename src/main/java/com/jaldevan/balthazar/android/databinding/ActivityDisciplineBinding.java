/*
 * Binds the activity_discipline layout, a FrameLayout root with a Toolbar, a title TextView, a
 * ThemedAppBarLayout, a FrameLayout container and a FontTabLayout. Inflation runs through bind,
 * which checks the five ids in a fixed order and stops at the first missing one. Only that id is
 * reported, even if later ones are also absent.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.FontTabLayout;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedAppBarLayout;

public final class ActivityDisciplineBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Toolbar activityToolbar;

  @NonNull
  public final TextView activityToolbarTitle;

  @NonNull
  public final ThemedAppBarLayout appBarLayout;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final FontTabLayout tablayoutPlaceholder;

  /**
   * Private, so every instance comes from bind, where each argument has already been checked for
   * null.
   */
  private ActivityDisciplineBinding(@NonNull FrameLayout rootView,
      @NonNull Toolbar activityToolbar, @NonNull TextView activityToolbarTitle,
      @NonNull ThemedAppBarLayout appBarLayout, @NonNull FrameLayout fragmentContainer,
      @NonNull FontTabLayout tablayoutPlaceholder) {
    this.rootView = rootView;
    this.activityToolbar = activityToolbar;
    this.activityToolbarTitle = activityToolbarTitle;
    this.appBarLayout = appBarLayout;
    this.fragmentContainer = fragmentContainer;
    this.tablayoutPlaceholder = tablayoutPlaceholder;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attachment; the caller must place getRoot()
   * itself.
   */
  @NonNull
  public static ActivityDisciplineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDisciplineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and adding afterwards keeps the value returned by inflate
    // as the layout root itself rather than the parent, and bind needs that root as its starting
    // point.
    View root = inflater.inflate(R.layout.activity_discipline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDisciplineBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the error.
    int id;
    // The lookups run in field order. If activity_toolbar is present but app_bar_layout is not,
    // the search stops there, and fragment_container and tablayout_placeholder are never checked.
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

      id = R.id.app_bar_layout;
      ThemedAppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.tablayout_placeholder;
      FontTabLayout tablayoutPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (tablayoutPlaceholder == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the layout's root is a FrameLayout.
      return new ActivityDisciplineBinding((FrameLayout) rootView, activityToolbar,
          activityToolbarTitle, appBarLayout, fragmentContainer, tablayoutPlaceholder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
