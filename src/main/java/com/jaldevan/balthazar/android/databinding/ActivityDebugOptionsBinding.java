/*
 * Binds the activity_debug_options layout: a ScrollView root holding two FrameLayouts. bind
 * requires both ids, fragment_container and then fragment_container_2, and returns an instance
 * only when each is found.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class ActivityDebugOptionsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final FrameLayout fragmentContainer;

  /**
   * Found through fragment_container_2, an id distinct from fragment_container.
   */
  @NonNull
  public final FrameLayout fragmentContainer2;

  private ActivityDebugOptionsBinding(@NonNull ScrollView rootView,
      @NonNull FrameLayout fragmentContainer, @NonNull FrameLayout fragmentContainer2) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.fragmentContainer2 = fragmentContainer2;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDebugOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDebugOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the root. When attachToParent is true, addView below does, so
    // parent cannot be null then.
    View root = inflater.inflate(R.layout.activity_debug_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDebugOptionsBinding bind(@NonNull View rootView) {
    int id;
    // Every failed check jumps out of this labeled block to the throw, leaving id set to the view
    // that could not be found.
    missingId: {
      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.fragment_container_2;
      FrameLayout fragmentContainer2 = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer2 == null) {
        break missingId;
      }

      // Requires the root to be a ScrollView; any other root type makes the cast throw.
      return new ActivityDebugOptionsBinding((ScrollView) rootView, fragmentContainer,
          fragmentContainer2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so callers see a missing view as that type rather than as a
    // resource exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
