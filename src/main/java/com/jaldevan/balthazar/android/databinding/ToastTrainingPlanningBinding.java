/*
 * Gives typed access to the views of the toast_training_planning layout, whose ConstraintLayout
 * root holds two icons and three text views. inflate builds the tree and passes it to bind. bind
 * requires each looked-up child, and it also exposes the root under a second field, so the object
 * only exists once all five children have been found.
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

public final class ToastTrainingPlanningBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView iconShare;

  @NonNull
  public final ConstraintLayout toast;

  @NonNull
  public final TextView txtDays;

  @NonNull
  public final TextView txtDescription;

  @NonNull
  public final TextView txtTime;

  private ToastTrainingPlanningBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icon,
      @NonNull ImageView iconShare, @NonNull ConstraintLayout toast, @NonNull TextView txtDays,
      @NonNull TextView txtDescription, @NonNull TextView txtTime) {
    this.rootView = rootView;
    this.icon = icon;
    this.iconShare = iconShare;
    this.toast = toast;
    this.txtDays = txtDays;
    this.txtDescription = txtDescription;
    this.txtTime = txtTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToastTrainingPlanningBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent. The caller decides where the root goes, and it gets no container
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToastTrainingPlanningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added to parent only through the explicit addView below, so a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.toast_training_planning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToastTrainingPlanningBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.icon_share;
      ImageView iconShare = ViewBindings.findChildViewById(rootView, id);
      if (iconShare == null) {
        break missingId;
      }

      // The toast field is the root itself, not a looked-up child, so this step cannot fail and
      // leaves id unchanged. toast and getRoot() refer to the same object.
      ConstraintLayout toast = (ConstraintLayout) rootView;

      id = R.id.txt_days;
      TextView txtDays = ViewBindings.findChildViewById(rootView, id);
      if (txtDays == null) {
        break missingId;
      }

      id = R.id.txt_description;
      TextView txtDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtDescription == null) {
        break missingId;
      }

      id = R.id.txt_time;
      TextView txtTime = ViewBindings.findChildViewById(rootView, id);
      if (txtTime == null) {
        break missingId;
      }

      // The same cast is applied twice, once for rootView and once for toast, so a root that is
      // not a ConstraintLayout fails at the earlier toast assignment.
      return new ToastTrainingPlanningBinding((ConstraintLayout) rootView, icon, iconShare, toast,
          txtDays, txtDescription, txtTime);
    }
    // If txt_days is the first missing view, id still holds its value, and that name is reported
    // even though the toast step ran in between.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
