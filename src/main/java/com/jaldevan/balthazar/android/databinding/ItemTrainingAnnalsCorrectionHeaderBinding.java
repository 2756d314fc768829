/*
 * Binds the item_training_annals_correction_header layout: a LinearLayout root holding a grade
 * TextView and a no-grade explanation TextView. inflate produces the tree and calls bind. bind
 * looks up the grade view first and the explanation second, returning an instance only when both
 * exist. The binding sets no text or visibility, so callers decide what each view shows.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class ItemTrainingAnnalsCorrectionHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by id below the root in bind. bind fails before returning if it is absent, so this field
   * is never null on a returned instance.
   */
  @NonNull
  public final TextView itemTrainingAnnalsCorrectionHeaderGradeTextview;

  @NonNull
  public final TextView itemTrainingAnnalsCorrectionHeaderNogradeExplanationTextview;

  private ItemTrainingAnnalsCorrectionHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView itemTrainingAnnalsCorrectionHeaderGradeTextview,
      @NonNull TextView itemTrainingAnnalsCorrectionHeaderNogradeExplanationTextview) {
    this.rootView = rootView;
    this.itemTrainingAnnalsCorrectionHeaderGradeTextview = itemTrainingAnnalsCorrectionHeaderGradeTextview;
    this.itemTrainingAnnalsCorrectionHeaderNogradeExplanationTextview = itemTrainingAnnalsCorrectionHeaderNogradeExplanationTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTrainingAnnalsCorrectionHeaderBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root gets no layout parameters from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTrainingAnnalsCorrectionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach. Attaching is done only by addView, which needs parent to
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_training_annals_correction_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTrainingAnnalsCorrectionHeaderBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.item_training_annals_correction_header_grade_textview;
      TextView itemTrainingAnnalsCorrectionHeaderGradeTextview = ViewBindings.findChildViewById(rootView, id);
      if (itemTrainingAnnalsCorrectionHeaderGradeTextview == null) {
        break missingId;
      }

      // Reached only when the grade view was found. If this one is missing, the message names the
      // explanation id, not the grade id.
      id = R.id.item_training_annals_correction_header_nograde_explanation_textview;
      TextView itemTrainingAnnalsCorrectionHeaderNogradeExplanationTextview = ViewBindings.findChildViewById(rootView, id);
      if (itemTrainingAnnalsCorrectionHeaderNogradeExplanationTextview == null) {
        break missingId;
      }

      return new ItemTrainingAnnalsCorrectionHeaderBinding((LinearLayout) rootView,
          itemTrainingAnnalsCorrectionHeaderGradeTextview,
          itemTrainingAnnalsCorrectionHeaderNogradeExplanationTextview);
    }
    // getResourceName reports id as package:type/name text. id covers whichever of the two lookups
    // broke out.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
