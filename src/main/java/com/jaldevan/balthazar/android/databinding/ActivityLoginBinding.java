/*
 * Gives typed access to the activity_login layout: a FrameLayout root with an AppBarLayout, a
 * Toolbar, a title TextView, a FrameLayout container and a CustomCircularProgressButton. Callers
 * either inflate the layout here or pass an existing tree to bind, and both paths end in bind.
 * bind requires all five children; otherwise it throws a NullPointerException with the resource
 * name of the first missing view.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.CustomCircularProgressButton;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, whose return type narrows ViewBinding's View to
   * FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView activityToolbarTitle;

  @NonNull
  public final AppBarLayout loginAppbar;

  @NonNull
  public final FrameLayout loginFragmentContainer;

  @NonNull
  public final Toolbar loginToolbar;

  @NonNull
  public final CustomCircularProgressButton loginValidateButton;

  private ActivityLoginBinding(@NonNull FrameLayout rootView,
      @NonNull TextView activityToolbarTitle, @NonNull AppBarLayout loginAppbar,
      @NonNull FrameLayout loginFragmentContainer, @NonNull Toolbar loginToolbar,
      @NonNull CustomCircularProgressButton loginValidateButton) {
    this.rootView = rootView;
    this.activityToolbarTitle = activityToolbarTitle;
    this.loginAppbar = loginAppbar;
    this.loginFragmentContainer = loginFragmentContainer;
    this.loginToolbar = loginToolbar;
    this.loginValidateButton = loginValidateButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // This is the detached case: with no parent, the root's layout_ attributes are not turned into
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup, so the shared error path after the block can
    // report exactly which view was absent. The order follows the fields, so
    // activity_toolbar_title is checked first.
    missingId: {
      id = R.id.activity_toolbar_title;
      TextView activityToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (activityToolbarTitle == null) {
        break missingId;
      }

      id = R.id.login_appbar;
      AppBarLayout loginAppbar = ViewBindings.findChildViewById(rootView, id);
      if (loginAppbar == null) {
        break missingId;
      }

      id = R.id.login_fragment_container;
      FrameLayout loginFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (loginFragmentContainer == null) {
        break missingId;
      }

      id = R.id.login_toolbar;
      Toolbar loginToolbar = ViewBindings.findChildViewById(rootView, id);
      if (loginToolbar == null) {
        break missingId;
      }

      id = R.id.login_validate_button;
      // The lookup searches below rootView, not rootView itself, so these ids must belong to
      // descendants of the root.
      CustomCircularProgressButton loginValidateButton = ViewBindings.findChildViewById(rootView, id);
      if (loginValidateButton == null) {
        break missingId;
      }

      return new ActivityLoginBinding((FrameLayout) rootView, activityToolbarTitle, loginAppbar,
          loginFragmentContainer, loginToolbar, loginValidateButton);
    }
    // This line is reached only through a break. The exception is a NullPointerException even
    // though the cause is a layout lacking the expected id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
