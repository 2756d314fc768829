/*
 * Binds activity_photo_viewer, a RelativeLayout root with a Toolbar and a PhotoView, to typed
 * fields. inflate creates the tree and optionally attaches it. bind then finds both children by id
 * and returns the binding, or throws a NullPointerException naming whichever child was missing
 * first.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.chrisbanes.photoview.PhotoView;
import com.jaldevan.balthazar.android.R;

public final class ActivityPhotoViewerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Toolbar activityToolbar;

  @NonNull
  public final PhotoView ivPhoto;

  private ActivityPhotoViewerBinding(@NonNull RelativeLayout rootView,
      @NonNull Toolbar activityToolbar, @NonNull PhotoView ivPhoto) {
    this.rootView = rootView;
    this.activityToolbar = activityToolbar;
    this.ivPhoto = ivPhoto;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhotoViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhotoViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view as the layout's RelativeLayout root,
    // which bind casts. addView then needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_photo_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhotoViewerBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup, so after a break the error names activity_toolbar if the
    // toolbar is missing, otherwise iv_photo.
    missingId: {
      id = R.id.activity_toolbar;
      Toolbar activityToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activityToolbar == null) {
        break missingId;
      }

      id = R.id.iv_photo;
      PhotoView ivPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto == null) {
        break missingId;
      }

      return new ActivityPhotoViewerBinding((RelativeLayout) rootView, activityToolbar, ivPhoto);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
