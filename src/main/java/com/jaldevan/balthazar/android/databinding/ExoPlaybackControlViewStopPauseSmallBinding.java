/*
 * Binds the exo_playback_control_view_stop_pause_small layout: a LinearLayout root with pause,
 * play and stop ImageButtons. Both inflate overloads inflate the layout detached and end in bind,
 * which finds the three buttons in that order and returns a binding holding the root and them. The
 * first button not found stops the lookups, and its resource name goes into a
 * NullPointerException, so a binding never exists with a missing field.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class ExoPlaybackControlViewStopPauseSmallBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton exoPause;

  @NonNull
  public final ImageButton exoPlay;

  @NonNull
  public final ImageButton exoStop;

  private ExoPlaybackControlViewStopPauseSmallBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton exoPause, @NonNull ImageButton exoPlay, @NonNull ImageButton exoStop) {
    this.rootView = rootView;
    this.exoPause = exoPause;
    this.exoPlay = exoPlay;
    this.exoStop = exoStop;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExoPlaybackControlViewStopPauseSmallBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExoPlaybackControlViewStopPauseSmallBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflation detached while a non-null parent still shapes the layout
    // params. Attachment, if requested, happens through addView, which needs parent to be
    // non-null.
    View root = inflater.inflate(R.layout.exo_playback_control_view_stop_pause_small, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExoPlaybackControlViewStopPauseSmallBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.exo_pause;
      ImageButton exoPause = ViewBindings.findChildViewById(rootView, id);
      if (exoPause == null) {
        break missingId;
      }

      id = R.id.exo_play;
      ImageButton exoPlay = ViewBindings.findChildViewById(rootView, id);
      if (exoPlay == null) {
        break missingId;
      }

      id = R.id.exo_stop;
      ImageButton exoStop = ViewBindings.findChildViewById(rootView, id);
      if (exoStop == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ExoPlaybackControlViewStopPauseSmallBinding((LinearLayout) rootView, exoPause,
          exoPlay, exoStop);
    }
    // Example: with pause and play found but exo_stop absent, the break leaves id equal to
    // R.id.exo_stop and the exception names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
