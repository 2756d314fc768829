/*
 * Binds seven children of the fragment_results_domains layout under a NestedScrollView root. They
 * include two layouts reached by the ids container and container_1 but typed differently, a web
 * view, a loader and a text view. Both inflate overloads feed bind, which resolves the children
 * one by one. It throws with the resource name of the first absent child, or builds a holder whose
 * fields stay fixed for its life.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.LoaderView;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView;

public final class FragmentResultsDomainsBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Typed as FrameLayout and found by id container, while container1 below is a LinearLayout found
   * by id container_1.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final LinearLayout container1;

  @NonNull
  public final ConstraintLayout containerView;

  @NonNull
  public final BalthazarWebView contentWebView;

  @NonNull
  public final LinearLayout groupLinesTop;

  @NonNull
  public final LoaderView progress;

  /**
   * Required like every other child: bind throws if the layout has no txt_debug view.
   */
  @NonNull
  public final TextView txtDebug;

  private FragmentResultsDomainsBinding(@NonNull NestedScrollView rootView,
      @NonNull FrameLayout container, @NonNull LinearLayout container1,
      @NonNull ConstraintLayout containerView, @NonNull BalthazarWebView contentWebView,
      @NonNull LinearLayout groupLinesTop, @NonNull LoaderView progress,
      @NonNull TextView txtDebug) {
    this.rootView = rootView;
    this.container = container;
    this.container1 = container1;
    this.containerView = containerView;
    this.contentWebView = contentWebView;
    this.groupLinesTop = groupLinesTop;
    this.progress = progress;
    this.txtDebug = txtDebug;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentResultsDomainsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the caller gets a detached root with no parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentResultsDomainsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the return value as the layout root, even with a parent, so bind always receives
    // the tree it expects.
    View root = inflater.inflate(R.layout.fragment_results_domains, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentResultsDomainsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.container;
      // The result is bound to FrameLayout through a generic return. A different view class under
      // id container throws ClassCastException at this assignment.
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.container_1;
      LinearLayout container1 = ViewBindings.findChildViewById(rootView, id);
      if (container1 == null) {
        break missingId;
      }

      id = R.id.container_view;
      ConstraintLayout containerView = ViewBindings.findChildViewById(rootView, id);
      if (containerView == null) {
        break missingId;
      }

      id = R.id.content_web_view;
      BalthazarWebView contentWebView = ViewBindings.findChildViewById(rootView, id);
      if (contentWebView == null) {
        break missingId;
      }

      id = R.id.group_lines_top;
      LinearLayout groupLinesTop = ViewBindings.findChildViewById(rootView, id);
      if (groupLinesTop == null) {
        break missingId;
      }

      id = R.id.progress;
      LoaderView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.txt_debug;
      TextView txtDebug = ViewBindings.findChildViewById(rootView, id);
      if (txtDebug == null) {
        break missingId;
      }

      // The root cast to NestedScrollView throws ClassCastException if the layout's root changes
      // to another class.
      return new FragmentResultsDomainsBinding((NestedScrollView) rootView, container, container1,
          containerView, contentWebView, groupLinesTop, progress, txtDebug);
    }
    // The reported id is always the first missing one in lookup order. For example, with
    // container_view and txt_debug both absent, the message ends in id/container_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
