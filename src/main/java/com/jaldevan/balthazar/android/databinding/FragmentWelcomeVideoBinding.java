/*
 * Binds the fragment_welcome_video layout: a ConstraintLayout root with a VideoView and a
 * ComposeView, both found by id. The inflate overloads inflate the layout, optionally add it to a
 * parent, and pass the root to bind. bind searches for the video view first and then for the
 * compose container, and throws at the first one that is missing.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class FragmentWelcomeVideoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final VideoView videoView;

  @NonNull
  public final ComposeView welcomeComposeContainer;

  private FragmentWelcomeVideoBinding(@NonNull ConstraintLayout rootView,
      @NonNull VideoView videoView, @NonNull ComposeView welcomeComposeContainer) {
    this.rootView = rootView;
    this.videoView = videoView;
    this.welcomeComposeContainer = welcomeComposeContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWelcomeVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWelcomeVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that bind receives the inflated root, not parent. Attaching is
    // then done by hand, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_welcome_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWelcomeVideoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If video_view is absent, the search stops there and welcome_compose_container is never
    // looked up. The message then names video_view even if both views are missing.
    missingId: {
      id = R.id.video_view;
      VideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      id = R.id.welcome_compose_container;
      ComposeView welcomeComposeContainer = ViewBindings.findChildViewById(rootView, id);
      if (welcomeComposeContainer == null) {
        break missingId;
      }

      // Throws ClassCastException if the inflated root is not a ConstraintLayout.
      return new FragmentWelcomeVideoBinding((ConstraintLayout) rootView, videoView,
          welcomeComposeContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
