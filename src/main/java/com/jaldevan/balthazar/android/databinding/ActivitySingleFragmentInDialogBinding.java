/*
 * Inflates the activity_single_fragment_in_dialog layout and binds two ImageViews and a fragment
 * container by id under a ConstraintLayout root; unlike the toolbar layouts, no toolbar is bound.
 * Both inflate overloads end in bind, the only caller of the private constructor, so all three
 * fields are set. A missing id makes bind throw a NullPointerException naming it.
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

public final class ActivitySingleFragmentInDialogBinding implements ViewBinding {
  /**
   * Exposed through getRoot as a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final FrameLayout fragmentContainer;

  private ActivitySingleFragmentInDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnBack, @NonNull ImageView btnClose,
      @NonNull FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnClose = btnClose;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySingleFragmentInDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes yield no LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySingleFragmentInDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives matching LayoutParams while keeping the
    // layout root as the value passed to bind.
    View root = inflater.inflate(R.layout.activity_single_fragment_in_dialog, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true would fail at addView.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySingleFragmentInDialogBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported.
    int id;
    // id is reassigned before each lookup, so a null result breaks out with id naming that view.
    missingId: {
      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // A non-ConstraintLayout root throws ClassCastException at this cast.
      return new ActivitySingleFragmentInDialogBinding((ConstraintLayout) rootView, btnBack,
          btnClose, fragmentContainer);
    }
    // A missing btn_back, for instance, yields a message ending in its name of the form
    // package:id/btn_back.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
