/*
 * Binds the fragment_results_skills layout, a NestedScrollView root with four required children: a
 * constraint layout, a web view, a linear layout and a loader. Either inflate overload hands the
 * new root to bind. bind checks the children in a fixed order, throws naming the first one it
 * cannot find, and otherwise returns a holder with fixed, non-null child fields.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.LoaderView;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView;

public final class FragmentResultsSkillsBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Non-null once bind returns, since construction happens only after every lookup has succeeded.
   */
  @NonNull
  public final ConstraintLayout containerView;

  @NonNull
  public final BalthazarWebView contentWebView;

  @NonNull
  public final LinearLayout groupLines;

  @NonNull
  public final LoaderView progress;

  private FragmentResultsSkillsBinding(@NonNull NestedScrollView rootView,
      @NonNull ConstraintLayout containerView, @NonNull BalthazarWebView contentWebView,
      @NonNull LinearLayout groupLines, @NonNull LoaderView progress) {
    this.rootView = rootView;
    this.containerView = containerView;
    this.contentWebView = contentWebView;
    this.groupLines = groupLines;
    this.progress = progress;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentResultsSkillsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without a parent, so the caller must attach getRoot and its layout
    // params are not derived from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentResultsSkillsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag makes inflate return this layout's root rather than the parent; attaching is
    // done separately.
    View root = inflater.inflate(R.layout.fragment_results_skills, parent, false);
    if (attachToParent) {
      // attachToParent set to true requires a non-null parent, or NullPointerException follows.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentResultsSkillsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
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

      id = R.id.group_lines;
      // A view under group_lines that is not a LinearLayout throws ClassCastException at this
      // assignment instead of leaving the field null.
      LinearLayout groupLines = ViewBindings.findChildViewById(rootView, id);
      if (groupLines == null) {
        break missingId;
      }

      id = R.id.progress;
      LoaderView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // ClassCastException is thrown here if the bound root is not a NestedScrollView.
      return new FragmentResultsSkillsBinding((NestedScrollView) rootView, containerView,
          contentWebView, groupLines, progress);
    }
    // Only the first missing id in lookup order appears in the message. If progress alone is
    // absent, it ends in id/progress.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
