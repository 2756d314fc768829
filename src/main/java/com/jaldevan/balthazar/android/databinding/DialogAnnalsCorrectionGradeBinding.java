/*
 * Maps the dialog_annals_correction_grade layout onto a SeekBar and a TextView held under a
 * LinearLayout root. The inflate overloads produce a root view and pass it to bind. bind requires
 * both children and builds the binding through the private constructor.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class DialogAnnalsCorrectionGradeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The two fields are public and final, so callers use the views directly but cannot swap them
   * once bind has set them.
   */
  @NonNull
  public final SeekBar annalsCorrectionGradeDialogGradeSeekbar;

  @NonNull
  public final TextView annalsCorrectionGradeDialogGradeTextview;

  private DialogAnnalsCorrectionGradeBinding(@NonNull LinearLayout rootView,
      @NonNull SeekBar annalsCorrectionGradeDialogGradeSeekbar,
      @NonNull TextView annalsCorrectionGradeDialogGradeTextview) {
    this.rootView = rootView;
    this.annalsCorrectionGradeDialogGradeSeekbar = annalsCorrectionGradeDialogGradeSeekbar;
    this.annalsCorrectionGradeDialogGradeTextview = annalsCorrectionGradeDialogGradeTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAnnalsCorrectionGradeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAnnalsCorrectionGradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout parameters here. Attaching happens through addView below,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_annals_correction_grade, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAnnalsCorrectionGradeBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // The SeekBar is looked up before the TextView. If the SeekBar is missing, id stays
    // R.id.annals_correction_grade_dialog_grade_seekbar and the TextView is never searched.
    missingId: {
      id = R.id.annals_correction_grade_dialog_grade_seekbar;
      SeekBar annalsCorrectionGradeDialogGradeSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (annalsCorrectionGradeDialogGradeSeekbar == null) {
        break missingId;
      }

      id = R.id.annals_correction_grade_dialog_grade_textview;
      TextView annalsCorrectionGradeDialogGradeTextview = ViewBindings.findChildViewById(rootView, id);
      if (annalsCorrectionGradeDialogGradeTextview == null) {
        break missingId;
      }

      return new DialogAnnalsCorrectionGradeBinding((LinearLayout) rootView,
          annalsCorrectionGradeDialogGradeSeekbar, annalsCorrectionGradeDialogGradeTextview);
    }
    // Only reached by a break, so id always names a child that was not found; its resource name
    // goes into the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
