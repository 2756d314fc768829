/*
 * Gives typed access to the activity_training_annals layout: a CoordinatorLayout root with a
 * toolbar and its title, an error view, a ViewPagerWithPdfView and a FontTabLayout. Both inflate
 * overloads inflate the layout and forward its root to bind, and bind may also be called directly
 * with a root inflated elsewhere. bind looks up the five children by ID in a fixed order, stops at
 * the first one that is absent and reports it, so every instance has all of its public fields
 * filled. Getting a binding therefore either yields all views or fails with an exception naming
 * exactly one missing ID.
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

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.FontTabLayout;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;
import com.jaldevan.balthazar.android.ui.main.annals.annalsContent.subject.ViewPagerWithPdfView;

public final class ActivityTrainingAnnalsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Toolbar activityToolbar;

  @NonNull
  public final TextView activityToolbarTitle;

  @NonNull
  public final ErrorView trainingAnnalsErrorview;

  @NonNull
  public final ViewPagerWithPdfView trainingAnnalsMainContentViewpager;

  @NonNull
  public final FontTabLayout trainingAnnalsTablayout;

  private ActivityTrainingAnnalsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Toolbar activityToolbar, @NonNull TextView activityToolbarTitle,
      @NonNull ErrorView trainingAnnalsErrorview,
      @NonNull ViewPagerWithPdfView trainingAnnalsMainContentViewpager,
      @NonNull FontTabLayout trainingAnnalsTablayout) {
    this.rootView = rootView;
    this.activityToolbar = activityToolbar;
    this.activityToolbarTitle = activityToolbarTitle;
    this.trainingAnnalsErrorview = trainingAnnalsErrorview;
    this.trainingAnnalsMainContentViewpager = trainingAnnalsMainContentViewpager;
    this.trainingAnnalsTablayout = trainingAnnalsTablayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTrainingAnnalsBinding inflate(@NonNull LayoutInflater inflater) {
    // Nothing is attached and no parent supplies layout parameters; the returned root must still
    // be added by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTrainingAnnalsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout root rather than the parent, so bind always sees the
    // right view. When attachToParent is true the root is added explicitly afterwards, which needs
    // parent to be non-null.
    View root = inflater.inflate(R.layout.activity_training_annals, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTrainingAnnalsBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    // The lookups run toolbar, title, error view, view pager, tab layout; if the first four are
    // found and training_annals_tablayout is not, id holds that ID when the block is left and the
    // message ends in "id/training_annals_tablayout".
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

      id = R.id.training_annals_errorview;
      ErrorView trainingAnnalsErrorview = ViewBindings.findChildViewById(rootView, id);
      if (trainingAnnalsErrorview == null) {
        break missingId;
      }

      id = R.id.training_annals_main_content_viewpager;
      // The found view is cast to ViewPagerWithPdfView, so a view with this ID of another type
      // throws ClassCastException here instead of reaching the missing-view exception.
      ViewPagerWithPdfView trainingAnnalsMainContentViewpager = ViewBindings.findChildViewById(rootView, id);
      if (trainingAnnalsMainContentViewpager == null) {
        break missingId;
      }

      id = R.id.training_annals_tablayout;
      FontTabLayout trainingAnnalsTablayout = ViewBindings.findChildViewById(rootView, id);
      if (trainingAnnalsTablayout == null) {
        break missingId;
      }

      // The cast requires a CoordinatorLayout root; all five children are known non-null at this
      // point.
      return new ActivityTrainingAnnalsBinding((CoordinatorLayout) rootView, activityToolbar,
          activityToolbarTitle, trainingAnnalsErrorview, trainingAnnalsMainContentViewpager,
          trainingAnnalsTablayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
