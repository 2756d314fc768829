/*
 * Binds the view_audio_player layout, which is inflated directly into a required parent. That
 * parent then becomes the binding's root. inflate adds the layout's views and then binds the
 * parent. bind requires two media3 PlayerControlView instances, an overlay view and a PlayerView,
 * and throws naming the first one it cannot find.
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

public final class ViewAudioPlayerBinding implements ViewBinding {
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

  private ViewAudioPlayerBinding(@NonNull View rootView,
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
  public static ViewAudioPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation alone does not reject null, so a missing parent is reported here by parameter
    // name.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The layout's views become children of parent. This call needs a non-null parent, because the
    // layout has no root of its own to return.
    inflater.inflate(R.layout.view_audio_player, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewAudioPlayerBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.exoplayer_controls_play_stop;
      PlayerControlView exoplayerControlsPlayStop = ViewBindings.findChildViewById(rootView, id);
      if (exoplayerControlsPlayStop == null) {
        break missingId;
      }

      id = R.id.exoplayer_controls_seek;
      PlayerControlView exoplayerControlsSeek = ViewBindings.findChildViewById(rootView, id);
      if (exoplayerControlsSeek == null) {
        break missingId;
      }

      id = R.id.overlay;
      // overlay is typed as a plain View, so any view class with this id is accepted. Only its
      // absence fails.
      View overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.player_view;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      // rootView is stored uncast, so the binding works whatever container type the caller passed
      // to inflate.
      return new ViewAudioPlayerBinding(rootView, exoplayerControlsPlayStop,
          exoplayerControlsSeek, overlay, playerView);
    }
    // The error names the first id in lookup order that was missing. For example, if the seek
    // controls and player view are both absent, exoplayer_controls_seek is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
