/*
 * Binds the activity_external_app_form layout: a CoordinatorLayout root with a Toolbar, a title
 * TextView, a LinearLayout and a FrameLayout. The inflate overloads create the root and hand it to
 * bind. bind resolves the four ids in order and either returns the binding or throws, naming the
 * first missing id.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class ActivityExternalAppFormBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Toolbar activityToolbar;

  @NonNull
  public final TextView activityToolbarTitle;

  @NonNull
  public final LinearLayout contentForm;

  @NonNull
  public final FrameLayout formFragmentContainer;

  /**
   * Every field is final and set once here, so a binding always points at the views found in one
   * bind call.
   */
  private ActivityExternalAppFormBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Toolbar activityToolbar, @NonNull TextView activityToolbarTitle,
      @NonNull LinearLayout contentForm, @NonNull FrameLayout formFragmentContainer) {
    this.rootView = rootView;
    this.activityToolbar = activityToolbar;
    this.activityToolbarTitle = activityToolbarTitle;
    this.contentForm = contentForm;
    this.formFragmentContainer = formFragmentContainer;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached with no parent, so no layout params come from a parent.
   */
  @NonNull
  public static ActivityExternalAppFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExternalAppFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching lets the inflater build layout params for the root from
    // parent. When attachToParent is true the root is then added by addView, so parent must not be
    // null in that case.
    View root = inflater.inflate(R.layout.activity_external_app_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExternalAppFormBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the error.
    int id;
    // Order matters only for the error: with content_form and form_fragment_container both absent,
    // the message names content_form, the first one reached.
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

      id = R.id.content_form;
      LinearLayout contentForm = ViewBindings.findChildViewById(rootView, id);
      if (contentForm == null) {
        break missingId;
      }

      id = R.id.form_fragment_container;
      FrameLayout formFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (formFragmentContainer == null) {
        break missingId;
      }

      // The cast needs a CoordinatorLayout root; any other type throws ClassCastException.
      return new ActivityExternalAppFormBinding((CoordinatorLayout) rootView, activityToolbar,
          activityToolbarTitle, contentForm, formFragmentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
