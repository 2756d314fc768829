/*
 * Binds the activity_force_refresh_profiling_by_step layout: a ConstraintLayout root with an
 * ImageView, a CustomCircularProgressButton and a FrameLayout. bind looks up the three ids in
 * order and fails fast on the first missing one. Both inflate overloads go through it, so a
 * binding exists only when all three views were found.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.CustomCircularProgressButton;

public final class ActivityForceRefreshProfilingByStepBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnClose;

  /**
   * Typed to CustomCircularProgressButton, so the view with id btn_validate in the layout must be
   * of that type for the assignment in bind to hold.
   */
  @NonNull
  public final CustomCircularProgressButton btnValidate;

  @NonNull
  public final FrameLayout fragmentContainer;

  private ActivityForceRefreshProfilingByStepBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnClose, @NonNull CustomCircularProgressButton btnValidate,
      @NonNull FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnValidate = btnValidate;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityForceRefreshProfilingByStepBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityForceRefreshProfilingByStepBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is left to the addView call below,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_force_refresh_profiling_by_step, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityForceRefreshProfilingByStepBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the error.
    int id;
    // Each failed lookup breaks out with id still set to the view just searched for. For example,
    // a layout without btn_validate gives a message naming btn_validate, and fragment_container is
    // never looked up.
    missingId: {
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_validate;
      CustomCircularProgressButton btnValidate = ViewBindings.findChildViewById(rootView, id);
      if (btnValidate == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // Requires a ConstraintLayout root; another root type throws ClassCastException here.
      return new ActivityForceRefreshProfilingByStepBinding((ConstraintLayout) rootView, btnClose,
          btnValidate, fragmentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
