/*
 * Binds an overlay whose root FrameLayout is also exposed as progress and holds a loader view.
 * bind reuses the root for progress, looks up progress_bar, and throws a NullPointerException
 * naming it if it is absent.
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

public final class ProgressOverlayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView.
   */
  @NonNull
  public final FrameLayout progress;

  @NonNull
  public final LoaderView progressBar;

  private ProgressOverlayBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout progress,
      @NonNull LoaderView progressBar) {
    this.rootView = rootView;
    this.progress = progress;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.progress_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressOverlayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast comes before any lookup, so a root that is not a FrameLayout fails with
      // ClassCastException rather than with the missing-ID error.
      final FrameLayout progress = (FrameLayout) rootView;

      id = R.id.progress_bar;
      LoaderView progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new ProgressOverlayBinding((FrameLayout) rootView, progress, progressBar);
    }
    // progress_bar is the only lookup here, so when this line runs the missing ID is always
    // progress_bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
