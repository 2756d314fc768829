/*
 * Binds activity_oral_video_auto_review: a ConstraintLayout root with two FrameLayouts,
 * fragment_container_quiz and fragment_container_video, plus a Toolbar. Callers reach bind through
 * either inflate overload or directly. bind checks the three child ids in order and constructs the
 * binding only when all of them exist. Otherwise it throws a NullPointerException with the first
 * missing resource name.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class ActivityOralVideoAutoReviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the root itself: bind fills it by casting rootView, so container and getRoot return
   * the same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final FrameLayout fragmentContainerQuiz;

  @NonNull
  public final FrameLayout fragmentContainerVideo;

  @NonNull
  public final Toolbar toolbar;

  private ActivityOralVideoAutoReviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull FrameLayout fragmentContainerQuiz,
      @NonNull FrameLayout fragmentContainerVideo, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.container = container;
    this.fragmentContainerQuiz = fragmentContainerQuiz;
    this.fragmentContainerVideo = fragmentContainerVideo;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOralVideoAutoReviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-derived LayoutParams and stays detached until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOralVideoAutoReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_oral_video_auto_review, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOralVideoAutoReviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast precedes every lookup, so a root of another type fails with ClassCastException
      // before any id is checked.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.fragment_container_quiz;
      FrameLayout fragmentContainerQuiz = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerQuiz == null) {
        break missingId;
      }

      id = R.id.fragment_container_video;
      FrameLayout fragmentContainerVideo = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerVideo == null) {
        break missingId;
      }

      // id is overwritten for each lookup. After a break it holds toolbar only when both
      // FrameLayouts were already found.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityOralVideoAutoReviewBinding((ConstraintLayout) rootView, container,
          fragmentContainerQuiz, fragmentContainerVideo, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
