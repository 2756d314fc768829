/*
 * Binds the activity_training_annals_correction_details layout, a CoordinatorLayout root with a
 * fragment container, a title text view and a toolbar. The inflate overloads inflate the layout
 * and forward its root to bind, and bind can be called directly on a root inflated by other means.
 * bind resolves the three children by ID and constructs the holder only when all three exist, so
 * its fields are never null afterwards.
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

public final class ActivityTrainingAnnalsCorrectionDetailsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout trainingAnnalsCorrectionDetailsFragmentContainer;

  @NonNull
  public final TextView trainingAnnalsCorrectionDetailsTitleTextview;

  @NonNull
  public final Toolbar trainingAnnalsCorrectionDetailsToolbar;

  private ActivityTrainingAnnalsCorrectionDetailsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout trainingAnnalsCorrectionDetailsFragmentContainer,
      @NonNull TextView trainingAnnalsCorrectionDetailsTitleTextview,
      @NonNull Toolbar trainingAnnalsCorrectionDetailsToolbar) {
    this.rootView = rootView;
    this.trainingAnnalsCorrectionDetailsFragmentContainer = trainingAnnalsCorrectionDetailsFragmentContainer;
    this.trainingAnnalsCorrectionDetailsTitleTextview = trainingAnnalsCorrectionDetailsTitleTextview;
    this.trainingAnnalsCorrectionDetailsToolbar = trainingAnnalsCorrectionDetailsToolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTrainingAnnalsCorrectionDetailsBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root unattached, so the caller must add it to the
    // screen.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTrainingAnnalsCorrectionDetailsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching through the inflater keeps root equal to the layout root that bind expects;
    // the addView below performs the attachment and requires a non-null parent when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.activity_training_annals_correction_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTrainingAnnalsCorrectionDetailsBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    missingId: {
      // Here the fragment container is checked first, then the title, then the toolbar; if the
      // container and title are found but the toolbar is not, id is
      // R.id.training_annals_correction_details_toolbar at the break and that name appears in the
      // message.
      id = R.id.training_annals_correction_details_fragment_container;
      FrameLayout trainingAnnalsCorrectionDetailsFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (trainingAnnalsCorrectionDetailsFragmentContainer == null) {
        break missingId;
      }

      id = R.id.training_annals_correction_details_title_textview;
      TextView trainingAnnalsCorrectionDetailsTitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (trainingAnnalsCorrectionDetailsTitleTextview == null) {
        break missingId;
      }

      id = R.id.training_annals_correction_details_toolbar;
      Toolbar trainingAnnalsCorrectionDetailsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (trainingAnnalsCorrectionDetailsToolbar == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed; the root must be a CoordinatorLayout or the
      // cast throws ClassCastException.
      return new ActivityTrainingAnnalsCorrectionDetailsBinding((CoordinatorLayout) rootView,
          trainingAnnalsCorrectionDetailsFragmentContainer,
          trainingAnnalsCorrectionDetailsTitleTextview,
          trainingAnnalsCorrectionDetailsToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
