/*
 * Wraps layout fragment_home_hybrid in a holder with typed references to its NestedScrollView
 * root, two ComposeViews and one FrameLayout container. inflate builds the tree and hands it to
 * bind. bind checks each child by id in a fixed order, throws at the first one missing, and
 * otherwise stores them through the private constructor.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class FragmentHomeHybridBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * The holder keeps only the ComposeView host; nothing here sets its content.
   */
  @NonNull
  public final ComposeView composeViewBottom;

  @NonNull
  public final ComposeView composeViewTop;

  @NonNull
  public final FrameLayout containerFragmentDisplayHomeDiscipline;

  private FragmentHomeHybridBinding(@NonNull NestedScrollView rootView,
      @NonNull ComposeView composeViewBottom, @NonNull ComposeView composeViewTop,
      @NonNull FrameLayout containerFragmentDisplayHomeDiscipline) {
    this.rootView = rootView;
    this.composeViewBottom = composeViewBottom;
    this.composeViewTop = composeViewTop;
    this.containerFragmentDisplayHomeDiscipline = containerFragmentDisplayHomeDiscipline;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeHybridBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeHybridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done below by hand, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_home_hybrid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeHybridBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view so the error can name the missing one.
    int id;
    // A break here leaves id on the failed lookup for the error below.
    missingId: {
      id = R.id.compose_view_bottom;
      ComposeView composeViewBottom = ViewBindings.findChildViewById(rootView, id);
      if (composeViewBottom == null) {
        break missingId;
      }

      id = R.id.compose_view_top;
      ComposeView composeViewTop = ViewBindings.findChildViewById(rootView, id);
      if (composeViewTop == null) {
        break missingId;
      }

      id = R.id.container_fragment_display_home_discipline;
      FrameLayout containerFragmentDisplayHomeDiscipline = ViewBindings.findChildViewById(rootView, id);
      if (containerFragmentDisplayHomeDiscipline == null) {
        break missingId;
      }

      // The root must be a NestedScrollView for this cast to succeed.
      return new FragmentHomeHybridBinding((NestedScrollView) rootView, composeViewBottom,
          composeViewTop, containerFragmentDisplayHomeDiscipline);
    }
    // For example, if compose_view_top is absent, compose_view_bottom is found first, id ends as
    // R.id.compose_view_top, and the message ends with id/compose_view_top.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
