/*
 * Binds fragment_ranking_tabs: a FrameLayout root holding a content container, a tab group, a
 * fragment container, an error view and a loader. inflate creates the layout, optionally adds it
 * to parent, and hands it to bind. bind looks up the five children in a fixed order and throws a
 * NullPointerException naming the first absent ID. A successful bind returns a binding whose
 * fields all refer to views in that one tree.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.LoaderView;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;

/**
 * Immutable holder whose private constructor is reached only from bind.
 */
@SuppressWarnings("UnnecessaryInitializer")
public final class FragmentRankingTabsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout contentContainer;

  @NonNull
  public final ErrorView errorView;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final LinearLayout groupTabs;

  @NonNull
  public final LoaderView loaderView;

  private FragmentRankingTabsBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout contentContainer, @NonNull ErrorView errorView,
      @NonNull FrameLayout fragmentContainer, @NonNull LinearLayout groupTabs,
      @NonNull LoaderView loaderView) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.errorView = errorView;
    this.fragmentContainer = fragmentContainer;
    this.groupTabs = groupTabs;
    this.loaderView = loaderView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Without a parent, the root's XML layout parameters have no container to be resolved against,
   * and the view stays detached.
   */
  @NonNull
  public static FragmentRankingTabsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRankingTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater never adds the view itself. Only the
    // addView below can attach it, and exactly once.
    View root = inflater.inflate(R.layout.fragment_ranking_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRankingTabsBinding bind(@NonNull View rootView) {
    // Each lookup overwrites id before searching, so when a check fails id is exactly the missing
    // view's ID.
    int id;
    missingId: {
      id = R.id.content_container;
      ConstraintLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.error_view;
      ErrorView errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      // If content_container and error_view are found but fragment_container is not, the block
      // exits here and the message names fragment_container. group_tabs and loader_view are then
      // never searched.
      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.group_tabs;
      LinearLayout groupTabs = ViewBindings.findChildViewById(rootView, id);
      if (groupTabs == null) {
        break missingId;
      }

      id = R.id.loader_view;
      LoaderView loaderView = ViewBindings.findChildViewById(rootView, id);
      if (loaderView == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a FrameLayout.
      return new FragmentRankingTabsBinding((FrameLayout) rootView, contentContainer, errorView,
          fragmentContainer, groupTabs, loaderView);
    }
    // getResourceName yields the package-qualified name of the ID, which the message appends after
    // its fixed prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
