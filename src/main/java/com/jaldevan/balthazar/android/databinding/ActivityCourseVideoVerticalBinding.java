/*
 * Binds the activity_course_video_vertical layout: a ConstraintLayout root with a PlayerView, a
 * PlayerControlView, an included control bar, a LoaderView, a close ImageView and an overlay View.
 * bind checks six child ids and turns the included controls into their own
 * ExoPlaybackControlViewStopBinding. It also stores the root a second time as the container field.
 * Every view is required, so a built instance has no null fields.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerControlView;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.LoaderView;

public final class ActivityCourseVideoVerticalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnClose;

  /**
   * Same object as rootView: bind fills it by casting the root, not by an id lookup.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final PlayerControlView exoplayerControlsSeek;

  /**
   * Binding for the include with id included_controls, giving typed access to the views inside it.
   */
  @NonNull
  public final ExoPlaybackControlViewStopBinding includedControls;

  @NonNull
  public final LoaderView loaderView;

  @NonNull
  public final View overlay;

  @NonNull
  public final PlayerView playerView;

  private ActivityCourseVideoVerticalBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnClose, @NonNull ConstraintLayout container,
      @NonNull PlayerControlView exoplayerControlsSeek,
      @NonNull ExoPlaybackControlViewStopBinding includedControls, @NonNull LoaderView loaderView,
      @NonNull View overlay, @NonNull PlayerView playerView) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.container = container;
    this.exoplayerControlsSeek = exoplayerControlsSeek;
    this.includedControls = includedControls;
    this.loaderView = loaderView;
    this.overlay = overlay;
    this.playerView = playerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCourseVideoVerticalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCourseVideoVerticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the root rather than the parent is returned. parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_course_video_vertical, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCourseVideoVerticalBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      // The cast runs before the remaining lookups, so a root that is not a ConstraintLayout
      // throws ClassCastException even when views are missing too.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.exoplayer_controls_seek;
      PlayerControlView exoplayerControlsSeek = ViewBindings.findChildViewById(rootView, id);
      if (exoplayerControlsSeek == null) {
        break missingId;
      }

      id = R.id.included_controls;
      // Found as a plain View and only then wrapped by the nested binding's bind.
      View includedControls = ViewBindings.findChildViewById(rootView, id);
      if (includedControls == null) {
        break missingId;
      }
      ExoPlaybackControlViewStopBinding binding_includedControls = ExoPlaybackControlViewStopBinding.bind(includedControls);

      id = R.id.loader_view;
      LoaderView loaderView = ViewBindings.findChildViewById(rootView, id);
      if (loaderView == null) {
        break missingId;
      }

      id = R.id.overlay;
      // overlay is typed as View, so any view class with this id passes the check.
      View overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.player_view;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      // rootView and container are the same ConstraintLayout, passed twice.
      return new ActivityCourseVideoVerticalBinding((ConstraintLayout) rootView, btnClose,
          container, exoplayerControlsSeek, binding_includedControls, loaderView, overlay,
          playerView);
    }
    // id is the one whose lookup just failed, for example player_view when only the PlayerView is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
