/*
 * Inflates or wraps the activity_gaming_room_hybrid layout and holds typed references to its root
 * LinearLayout, toolbar, toolbar title and fragment container. Both inflate overloads end in bind,
 * which looks up each required child by id. Only when all are found does it build an instance
 * through the private constructor, so a binding never exists with a missing view. The fields are
 * final and set once.
 */
package com.jaldevan.balthazar.android.ui.gaming.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.ui.gaming.R;

public final class ActivityGamingRoomHybridBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar activityToolbar;

  @NonNull
  public final TextView activityToolbarTitle;

  @NonNull
  public final FrameLayout fragmentContainer;

  private ActivityGamingRoomHybridBinding(@NonNull LinearLayout rootView,
      @NonNull Toolbar activityToolbar, @NonNull TextView activityToolbarTitle,
      @NonNull FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.activityToolbar = activityToolbar;
    this.activityToolbarTitle = activityToolbarTitle;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGamingRoomHybridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGamingRoomHybridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for the root, but attachToRoot
    // is always false here. Attaching is left to addView below so that bind receives the inflated
    // root rather than the parent.
    View root = inflater.inflate(R.layout.activity_gaming_room_hybrid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGamingRoomHybridBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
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

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout, and it is reached
      // only after all three lookups succeed.
      return new ActivityGamingRoomHybridBinding((LinearLayout) rootView, activityToolbar,
          activityToolbarTitle, fragmentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
