/*
 * Binds the activity_single_post layout, whose root is a LinearLayout containing a progress bar, a
 * toolbar with a title text view, and a BalthazarWebView. Either inflate overload inflates the
 * layout and passes its root to bind; bind can also be applied to a root the caller inflated. Each
 * of the four children is looked up by ID in turn, and the holder is built only when none is
 * missing, so its public fields are never null.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView;

public final class ActivitySinglePostBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar singlePostProgressbar;

  @NonNull
  public final Toolbar singlePostToolbar;

  @NonNull
  public final TextView singlePostToolbarTitleTextview;

  @NonNull
  public final BalthazarWebView singlePostWebview;

  private ActivitySinglePostBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar singlePostProgressbar, @NonNull Toolbar singlePostToolbar,
      @NonNull TextView singlePostToolbarTitleTextview,
      @NonNull BalthazarWebView singlePostWebview) {
    this.rootView = rootView;
    this.singlePostProgressbar = singlePostProgressbar;
    this.singlePostToolbar = singlePostToolbar;
    this.singlePostToolbarTitleTextview = singlePostToolbarTitleTextview;
    this.singlePostWebview = singlePostWebview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySinglePostBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached from any parent; the caller decides where getRoot() goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySinglePostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater's return value as the layout root instead of the parent,
    // which bind depends on. When attachToParent is true the root is added to the parent
    // afterwards, so the parent must not be null in that case.
    View root = inflater.inflate(R.layout.activity_single_post, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySinglePostBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    // If the progress bar, toolbar and title are all found but single_post_webview is not, the
    // block is left with id holding that ID and the exception message ends in
    // "id/single_post_webview".
    missingId: {
      id = R.id.single_post_progressbar;
      ProgressBar singlePostProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (singlePostProgressbar == null) {
        break missingId;
      }

      id = R.id.single_post_toolbar;
      Toolbar singlePostToolbar = ViewBindings.findChildViewById(rootView, id);
      if (singlePostToolbar == null) {
        break missingId;
      }

      id = R.id.single_post_toolbar_title_textview;
      TextView singlePostToolbarTitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (singlePostToolbarTitleTextview == null) {
        break missingId;
      }

      id = R.id.single_post_webview;
      BalthazarWebView singlePostWebview = ViewBindings.findChildViewById(rootView, id);
      if (singlePostWebview == null) {
        break missingId;
      }

      // Unlike the CoordinatorLayout-based layouts, this root must be a LinearLayout; a root of
      // another type fails the cast with ClassCastException.
      return new ActivitySinglePostBinding((LinearLayout) rootView, singlePostProgressbar,
          singlePostToolbar, singlePostToolbarTitleTextview, singlePostWebview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
