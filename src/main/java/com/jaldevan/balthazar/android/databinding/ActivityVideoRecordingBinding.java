/*
 * Binds the six views of the video recording layout into one object: toolbar and title, the video
 * button, two text views and the VideoView. inflate builds the view tree and passes it to bind,
 * which checks the views in order and constructs the binding only when all six are found. Callers
 * then use getRoot as the content view and reach the children through the fields.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedButtonView;

public final class ActivityVideoRecordingBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Toolbar activityToolbar;

  @NonNull
  public final TextView activityToolbarTitle;

  @NonNull
  public final ThemedButtonView btnVideo;

  @NonNull
  public final TextView txtVideoCopy;

  @NonNull
  public final TextView txtVideoUri;

  @NonNull
  public final VideoView videoView;

  /**
   * Private so that every instance comes from bind, which has already checked that none of these
   * arguments is null.
   */
  private ActivityVideoRecordingBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Toolbar activityToolbar, @NonNull TextView activityToolbarTitle,
      @NonNull ThemedButtonView btnVideo, @NonNull TextView txtVideoCopy,
      @NonNull TextView txtVideoUri, @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.activityToolbar = activityToolbar;
    this.activityToolbarTitle = activityToolbarTitle;
    this.btnVideo = btnVideo;
    this.txtVideoCopy = txtVideoCopy;
    this.txtVideoUri = txtVideoUri;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoRecordingBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater cannot make layout parameters for the root, so its layout_
    // attributes go unused until it is placed in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoRecordingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the return value as the inflated root; the explicit
    // addView below attaches it when asked.
    View root = inflater.inflate(R.layout.activity_video_recording, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoRecordingBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id to report it.
    int id;
    // Each lookup assigns id before searching, so at any break id names exactly the view that was
    // not found; for example, a missing txt_video_uri leaves id equal to R.id.txt_video_uri.
    missingId: {
      id = R.id.activity_toolbar;
      Toolbar activityToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activityToolbar == null) {
        break missingId;
      }

      id = R.id.activity_toolbar_title;
      TextView activityToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (activityToolbarTitle == null) {
        break missingId;
      }

      id = R.id.btn_video;
      ThemedButtonView btnVideo = ViewBindings.findChildViewById(rootView, id);
      if (btnVideo == null) {
        break missingId;
      }

      id = R.id.txt_video_copy;
      TextView txtVideoCopy = ViewBindings.findChildViewById(rootView, id);
      if (txtVideoCopy == null) {
        break missingId;
      }

      id = R.id.txt_video_uri;
      TextView txtVideoUri = ViewBindings.findChildViewById(rootView, id);
      if (txtVideoUri == null) {
        break missingId;
      }

      id = R.id.video_view;
      VideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // Reached only after all six checks pass; the cast requires the root to be a
      // CoordinatorLayout.
      return new ActivityVideoRecordingBinding((CoordinatorLayout) rootView, activityToolbar,
          activityToolbarTitle, btnVideo, txtVideoCopy, txtVideoUri, videoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
