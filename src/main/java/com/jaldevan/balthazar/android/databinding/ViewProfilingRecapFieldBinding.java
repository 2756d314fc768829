/*
 * Binds the profile recap field layout, a ConstraintLayout with a label text view and a themed
 * value text view, to typed fields. Each inflate overload creates a new root and passes it to
 * bind. bind finds the label, then the value, by id and fails with the first missing id's resource
 * name.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedTextView;

public final class ViewProfilingRecapFieldBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView userProfileFieldLabelTextview;

  @NonNull
  public final ThemedTextView userProfileFieldValueTextview;

  private ViewProfilingRecapFieldBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView userProfileFieldLabelTextview,
      @NonNull ThemedTextView userProfileFieldValueTextview) {
    this.rootView = rootView;
    this.userProfileFieldLabelTextview = userProfileFieldLabelTextview;
    this.userProfileFieldValueTextview = userProfileFieldValueTextview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewProfilingRecapFieldBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached root that no parent has supplied layout params to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewProfilingRecapFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means parent only lends layout params; the optional attach below keeps the
    // returned root as the new view.
    View root = inflater.inflate(R.layout.view_profiling_recap_field, parent, false);
    // A true attachToParent with a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewProfilingRecapFieldBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it still names the view that was not found.
    missingId: {
      id = R.id.user_profile_field_label_textview;
      TextView userProfileFieldLabelTextview = ViewBindings.findChildViewById(rootView, id);
      if (userProfileFieldLabelTextview == null) {
        break missingId;
      }

      id = R.id.user_profile_field_value_textview;
      // The generic lookup is assigned to ThemedTextView, so a view under this id of another type
      // throws ClassCastException.
      ThemedTextView userProfileFieldValueTextview = ViewBindings.findChildViewById(rootView, id);
      if (userProfileFieldValueTextview == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ViewProfilingRecapFieldBinding((ConstraintLayout) rootView,
          userProfileFieldLabelTextview, userProfileFieldValueTextview);
    }
    // With the label present and the value absent, the message ends in
    // id/user_profile_field_value_textview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
