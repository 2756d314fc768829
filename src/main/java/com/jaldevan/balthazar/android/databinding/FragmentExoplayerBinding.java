/*
 * Wraps layout fragment_exoplayer in a holder with typed references to its ConstraintLayout root,
 * a PlayerControlView, a plain overlay View, a PlayerView and the binding of an included
 * sub-layout. inflate builds the tree and passes it to bind. bind finds each child by id in a
 * fixed order, stops at the first one absent, and stores the results through the private
 * constructor.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerControlView;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class FragmentExoplayerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PlayerControlView exoplayerControlsSeek;

  /**
   * Holds the nested binding for the included layout, not the included View itself.
   */
  @NonNull
  public final ExoPlaybackControlViewStopBinding includedControls;

  @NonNull
  public final View overlay;

  @NonNull
  public final PlayerView playerView;

  private FragmentExoplayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull PlayerControlView exoplayerControlsSeek,
      @NonNull ExoPlaybackControlViewStopBinding includedControls, @NonNull View overlay,
      @NonNull PlayerView playerView) {
    this.rootView = rootView;
    this.exoplayerControlsSeek = exoplayerControlsSeek;
    this.includedControls = includedControls;
    this.overlay = overlay;
    this.playerView = playerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExoplayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExoplayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is done below, and only when asked, so a
    // null parent is allowed only with attachToParent false.
    View root = inflater.inflate(R.layout.fragment_exoplayer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExoplayerBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view so the error can name the missing one.
    int id;
    // Any break leaves this block with id naming the view that was not found.
    missingId: {
      id = R.id.exoplayer_controls_seek;
      PlayerControlView exoplayerControlsSeek = ViewBindings.findChildViewById(rootView, id);
      if (exoplayerControlsSeek == null) {
        break missingId;
      }

      id = R.id.included_controls;
      // The included layout's root is found as a plain View, since only its own binding class
      // types its inner children.
      View includedControls = ViewBindings.findChildViewById(rootView, id);
      if (includedControls == null) {
        break missingId;
      }
      // The View is wrapped right after it is found and before overlay and player_view are looked
      // up; the constructor gets this binding, not the raw View.
      ExoPlaybackControlViewStopBinding binding_includedControls = ExoPlaybackControlViewStopBinding.bind(includedControls);

      id = R.id.overlay;
      View overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.player_view;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a ConstraintLayout, or it fails with a
      // ClassCastException.
      return new FragmentExoplayerBinding((ConstraintLayout) rootView, exoplayerControlsSeek,
          binding_includedControls, overlay, playerView);
    }
    // For example, with no overlay in the tree, id holds R.id.overlay and the message ends with
    // id/overlay.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
