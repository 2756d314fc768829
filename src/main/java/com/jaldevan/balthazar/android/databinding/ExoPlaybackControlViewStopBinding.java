/*
 * Binds the exo_playback_control_view_stop layout, whose FrameLayout root holds a pause
 * ImageButton and a play ImageButton. The inflate overloads create the root and hand it to bind,
 * and bind can also be called on a root inflated elsewhere. Both buttons are looked up pause
 * first, then play, and a missing one ends in a NullPointerException naming it. The root itself is
 * exposed a second time as exoplayerControlsPlayStop.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class ExoPlaybackControlViewStopBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton exoPause;

  @NonNull
  public final ImageButton exoPlay;

  /**
   * Holds the same object as rootView, so changes through either field affect the same view.
   */
  @NonNull
  public final FrameLayout exoplayerControlsPlayStop;

  private ExoPlaybackControlViewStopBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton exoPause, @NonNull ImageButton exoPlay,
      @NonNull FrameLayout exoplayerControlsPlayStop) {
    this.rootView = rootView;
    this.exoPause = exoPause;
    this.exoPlay = exoPlay;
    this.exoplayerControlsPlayStop = exoplayerControlsPlayStop;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExoPlaybackControlViewStopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExoPlaybackControlViewStopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for layout params only. The addView below attaches when asked and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.exo_playback_control_view_stop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExoPlaybackControlViewStopBinding bind(@NonNull View rootView) {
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

      // The root view is itself the play/stop controls container.
      FrameLayout exoplayerControlsPlayStop = (FrameLayout) rootView;

      // The cast needs a FrameLayout root; the root field and exoplayerControlsPlayStop both
      // receive this one instance.
      return new ExoPlaybackControlViewStopBinding((FrameLayout) rootView, exoPause, exoPlay,
          exoplayerControlsPlayStop);
    }
    // If exo_pause is present but exo_play is not, id is R.id.exo_play when the block exits, so
    // that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
