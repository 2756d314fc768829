/*
 * Binds the views of the fragment_results_analysis layout to typed fields so callers skip repeated
 * lookups. Both inflate overloads end in bind, which finds each required child by id and stops at
 * the first one it cannot find. If all are found, it builds a holder whose fields are final and
 * never change. The NestedScrollView root is kept for getRoot. The scrollView field is that same
 * root object, not a separate child.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.LoaderView;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView;

public final class FragmentResultsAnalysisBinding implements ViewBinding {
  /**
   * Reached from outside only through getRoot, which the ViewBinding interface requires.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final FrameLayout containerTitle;

  @NonNull
  public final BalthazarWebView contentWebView;

  @NonNull
  public final RecyclerView listRecyclerview;

  @NonNull
  public final LoaderView progress;

  /**
   * Filled in bind from the root itself, so it is the very object getRoot returns, and no
   * missing-id check guards it.
   */
  @NonNull
  public final NestedScrollView scrollView;

  private FragmentResultsAnalysisBinding(@NonNull NestedScrollView rootView,
      @NonNull ConstraintLayout container, @NonNull FrameLayout containerTitle,
      @NonNull BalthazarWebView contentWebView, @NonNull RecyclerView listRecyclerview,
      @NonNull LoaderView progress, @NonNull NestedScrollView scrollView) {
    this.rootView = rootView;
    this.container = container;
    this.containerTitle = containerTitle;
    this.contentWebView = contentWebView;
    this.listRecyclerview = listRecyclerview;
    this.progress = progress;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentResultsAnalysisBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached, so the
    // caller must add getRoot to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentResultsAnalysisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params that suit it. The false flag makes
    // inflate return the layout's own root rather than the parent. Attaching, when asked for,
    // happens separately below.
    View root = inflater.inflate(R.layout.fragment_results_analysis, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentResultsAnalysisBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.container;
      // The generic return is assigned to ConstraintLayout, so a view of another class under this
      // id throws ClassCastException here instead of yielding null.
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.container_title;
      FrameLayout containerTitle = ViewBindings.findChildViewById(rootView, id);
      if (containerTitle == null) {
        break missingId;
      }

      id = R.id.content_web_view;
      BalthazarWebView contentWebView = ViewBindings.findChildViewById(rootView, id);
      if (contentWebView == null) {
        break missingId;
      }

      id = R.id.list_recyclerview;
      RecyclerView listRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (listRecyclerview == null) {
        break missingId;
      }

      id = R.id.progress;
      LoaderView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a NestedScrollView, before any holder
      // is built.
      NestedScrollView scrollView = (NestedScrollView) rootView;

      return new FragmentResultsAnalysisBinding((NestedScrollView) rootView, container,
          containerTitle, contentWebView, listRecyclerview, progress, scrollView);
    }
    // id still holds the last id tried, which is the missing one. If several are absent, only the
    // first in lookup order is named, container before container_title and the rest, as a resource
    // name ending in id/container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
