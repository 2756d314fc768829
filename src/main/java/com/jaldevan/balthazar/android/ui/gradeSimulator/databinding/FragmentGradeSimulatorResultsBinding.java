/*
 * Gives typed access to the grade simulator results layout: a ConstraintLayout with a reset
 * button, a guideline, an image, and title and subtitle texts. R here is the grade simulator
 * module's resource class. The inflate methods inflate without attaching, attach the root
 * themselves when asked, and pass it to bind. bind finds all five children in declaration order
 * and throws NullPointerException naming the first one it cannot find.
 */
package com.jaldevan.balthazar.android.ui.gradeSimulator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.ui.core.views.MediaImageView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedButtonView;
import com.jaldevan.balthazar.android.ui.gradeSimulator.R;

public final class FragmentGradeSimulatorResultsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ThemedButtonView btnReset;

  /**
   * The guideline is looked up like the other views, so a layout without it fails to bind even
   * though a Guideline only positions other views.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final MediaImageView image;

  @NonNull
  public final TextView txtSubtitle;

  @NonNull
  public final TextView txtTitle;

  /**
   * Private, so bind is the only way to build an instance, and only after every view is found.
   */
  private FragmentGradeSimulatorResultsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ThemedButtonView btnReset, @NonNull Guideline guideline,
      @NonNull MediaImageView image, @NonNull TextView txtSubtitle, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.btnReset = btnReset;
    this.guideline = guideline;
    this.image = image;
    this.txtSubtitle = txtSubtitle;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGradeSimulatorResultsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGradeSimulatorResultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the fragment layout's root, not the parent, so bind
    // receives the ConstraintLayout.
    View root = inflater.inflate(R.layout.fragment_grade_simulator_results, parent, false);
    if (attachToParent) {
      // If attachToParent is true while parent is null, this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGradeSimulatorResultsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id always holds the lookup being tried, so if only txt_subtitle is missing, the loop breaks
    // there and the message names that id.
    missingId: {
      id = R.id.btn_reset;
      ThemedButtonView btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.image;
      MediaImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.txt_subtitle;
      TextView txtSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (txtSubtitle == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root throws
      // ClassCastException.
      return new FragmentGradeSimulatorResultsBinding((ConstraintLayout) rootView, btnReset,
          guideline, image, txtSubtitle, txtTitle);
    }
    // getResourceName returns the full "package:type/entry" form, so the message names the
    // resource exactly.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
