/*
 * Binds the objective completion bar layout, whose root is a ConstraintLayout holding an icon, a
 * progress bar and three text views. The one-argument inflate delegates to the three-argument form
 * with no parent. That form inflates detached, attaches on request and calls bind, which collects
 * five children by id and reuses the root for linearLayout6. A missing child stops the build with
 * an exception naming its id.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.LinearProgressBar;

public final class ViewCoachingObjectiveCompletionBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  /**
   * Same object as rootView, so changes made through either field affect one view.
   */
  @NonNull
  public final ConstraintLayout linearLayout6;

  @NonNull
  public final LinearProgressBar progressBarObjective;

  @NonNull
  public final TextView txtObjectiveReached;

  @NonNull
  public final TextView txtObjectiveValue;

  @NonNull
  public final TextView txtTitleObjective;

  private ViewCoachingObjectiveCompletionBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView icon, @NonNull ConstraintLayout linearLayout6,
      @NonNull LinearProgressBar progressBarObjective, @NonNull TextView txtObjectiveReached,
      @NonNull TextView txtObjectiveValue, @NonNull TextView txtTitleObjective) {
    this.rootView = rootView;
    this.icon = icon;
    this.linearLayout6 = linearLayout6;
    this.progressBarObjective = progressBarObjective;
    this.txtObjectiveReached = txtObjectiveReached;
    this.txtObjectiveValue = txtObjectiveValue;
    this.txtTitleObjective = txtTitleObjective;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCoachingObjectiveCompletionBarBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false, the view gets no layout parameters from a container and is
    // left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCoachingObjectiveCompletionBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; attaching happens only through addView below when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.view_coaching_objective_completion_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCoachingObjectiveCompletionBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before every lookup so that the exception after the block names the view that
      // was absent.
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // The root layout itself carries the linearLayout6 id.
      ConstraintLayout linearLayout6 = (ConstraintLayout) rootView;

      id = R.id.progress_bar_objective;
      LinearProgressBar progressBarObjective = ViewBindings.findChildViewById(rootView, id);
      if (progressBarObjective == null) {
        break missingId;
      }

      id = R.id.txt_objective_reached;
      TextView txtObjectiveReached = ViewBindings.findChildViewById(rootView, id);
      if (txtObjectiveReached == null) {
        break missingId;
      }

      id = R.id.txt_objective_value;
      TextView txtObjectiveValue = ViewBindings.findChildViewById(rootView, id);
      if (txtObjectiveValue == null) {
        break missingId;
      }

      id = R.id.txt_title_objective;
      TextView txtTitleObjective = ViewBindings.findChildViewById(rootView, id);
      if (txtTitleObjective == null) {
        break missingId;
      }

      // rootView is cast again for the root field and is the same instance as linearLayout6; a
      // root that is not a ConstraintLayout already throws ClassCastException at the earlier cast,
      // before the remaining lookups run.
      return new ViewCoachingObjectiveCompletionBarBinding((ConstraintLayout) rootView, icon,
          linearLayout6, progressBarObjective, txtObjectiveReached, txtObjectiveValue,
          txtTitleObjective);
    }
    // Example: if txt_objective_value is absent, icon and the two lookups before it succeed, id
    // holds that id, and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
