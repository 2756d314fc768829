/*
 * Wraps the activity_fenteno layout and exposes its FrameLayout root, a paywall FrameLayout and a
 * LoaderView as typed fields. Both inflate overloads end in bind, which finds each child by id. An
 * instance therefore exists only for a tree in which every required child was found. If a child is
 * absent, bind throws a NullPointerException that names the resource of the first id it did not
 * find.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.LoaderView;

/**
 * Holds the views of activity_fenteno; container is the root FrameLayout itself, so it equals
 * getRoot.
 */
public final class ActivityFentenoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final FrameLayout containerPaywall;

  @NonNull
  public final LoaderView progressBar;

  private ActivityFentenoBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container,
      @NonNull FrameLayout containerPaywall, @NonNull LoaderView progressBar) {
    this.rootView = rootView;
    this.container = container;
    this.containerPaywall = containerPaywall;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFentenoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into LayoutParams, and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFentenoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets matching LayoutParams, and attaching happens
    // separately below. Calling with attachToParent true and a null parent therefore fails at
    // addView.
    View root = inflater.inflate(R.layout.activity_fenteno, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFentenoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a FrameLayout fails with
      // ClassCastException instead of the missing-view error.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.container_paywall;
      FrameLayout containerPaywall = ViewBindings.findChildViewById(rootView, id);
      if (containerPaywall == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      LoaderView progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new ActivityFentenoBinding((FrameLayout) rootView, container, containerPaywall,
          progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
