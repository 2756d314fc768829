/*
 * Wraps the views of the fragment_annal_or_essential_locked layout so callers reach the container,
 * the blurred image and the overlay as typed fields instead of repeated lookups. Both inflate
 * overloads end in bind, which resolves all three children under the root and hands them to the
 * private constructor. An instance therefore holds non-null views from one inflated tree.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView;

public final class FragmentAnnalOrEssentialLockedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout containerView;

  @NonNull
  public final MediaImageView imageBlurred;

  @NonNull
  public final View overlay;

  private FragmentAnnalOrEssentialLockedBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout containerView, @NonNull MediaImageView imageBlurred,
      @NonNull View overlay) {
    this.rootView = rootView;
    this.containerView = containerView;
    this.imageBlurred = imageBlurred;
    this.overlay = overlay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAnnalOrEssentialLockedBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller must attach getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAnnalOrEssentialLockedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so it only supplies layout params to the root.
    // Attaching is done by addView below when asked, so bind always receives the layout's own
    // root.
    View root = inflater.inflate(R.layout.fragment_annal_or_essential_locked, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAnnalOrEssentialLockedBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Views are looked up in field order, and the first missing one exits the block with id still
    // set to it. If image_blurred is absent, the message names image_blurred and overlay is never
    // searched.
    missingId: {
      id = R.id.container_view;
      FrameLayout containerView = ViewBindings.findChildViewById(rootView, id);
      if (containerView == null) {
        break missingId;
      }

      id = R.id.image_blurred;
      MediaImageView imageBlurred = ViewBindings.findChildViewById(rootView, id);
      if (imageBlurred == null) {
        break missingId;
      }

      id = R.id.overlay;
      View overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new FragmentAnnalOrEssentialLockedBinding((ConstraintLayout) rootView, containerView,
          imageBlurred, overlay);
    }
    // Reached only through break, and turns the failing numeric id into its resource name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
