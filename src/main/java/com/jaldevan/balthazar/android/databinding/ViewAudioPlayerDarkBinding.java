/*
 * Binds the view_audio_player_dark layout, which has the same four ids as ViewAudioPlayerBinding
 * but comes from a different resource. The layout is inflated into a required parent, and the
 * binding's root is that parent. bind then resolves the two PlayerControlView children, the
 * overlay and the PlayerView, and throws on the first one missing.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.media3.ui.PlayerControlView;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class ViewAudioPlayerDarkBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final PlayerControlView exoplayerControlsPlayStop;

  @NonNull
  public final PlayerControlView exoplayerControlsSeek;

  @NonNull
  public final View overlay;

  @NonNull
  public final PlayerView playerView;

  private ViewAudioPlayerDarkBinding(@NonNull View rootView,
      @NonNull PlayerControlView exoplayerControlsPlayStop,
      @NonNull PlayerControlView exoplayerControlsSeek, @NonNull View overlay,
      @NonNull PlayerView playerView) {
    this.rootView = rootView;
    this.exoplayerControlsPlayStop = exoplayerControlsPlayStop;
    this.exoplayerControlsSeek = exoplayerControlsSeek;
    this.overlay = overlay;
    this.playerView = playerView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAudioPlayerDarkBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // This is a run-time check behind the @NonNull annotation. It throws with the parameter name
    // before the inflater is used.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The layout is attached to parent by this call itself. The views it adds are then found by
    // binding parent, not the returned view.
    inflater.inflate(R.layout.view_audio_player_dark, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewAudioPlayerDarkBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.exoplayer_controls_play_stop;
      PlayerControlView exoplayerControlsPlayStop = ViewBindings.findChildViewById(rootView, id);
      if (exoplayerControlsPlayStop == null) {
        break missingId;
      }

      id = R.id.exoplayer_controls_seek;
      // The seek controls are required just like the play/stop controls. Both share the
      // PlayerControlView type but are told apart only by id.
      PlayerControlView exoplayerControlsSeek = ViewBindings.findChildViewById(rootView, id);
      if (exoplayerControlsSeek == null) {
        break missingId;
      }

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

      // No cast is made. The root is whatever parent was bound, kept as a View.
      return new ViewAudioPlayerDarkBinding(rootView, exoplayerControlsPlayStop,
          exoplayerControlsSeek, overlay, playerView);
    }
    // The resource name for the failing id comes from the bound view's resources, so the message
    // names the first missing child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
