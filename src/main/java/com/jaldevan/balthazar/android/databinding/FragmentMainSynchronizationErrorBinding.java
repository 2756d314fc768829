/*
 * Binds the main synchronization-error layout, a FrameLayout root holding an error view and a
 * logout text view. Both inflate overloads load the layout and end in bind. bind looks up the two
 * children in order and returns a binding with both set, or throws a NullPointerException naming
 * the first id it could not find.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;

public final class FragmentMainSynchronizationErrorBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the passed view to FrameLayout, so a root of another type
   * raises ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ErrorView mainSynchronizationErrorview;

  @NonNull
  public final TextView mainSynchronizationLogoutTextview;

  private FragmentMainSynchronizationErrorBinding(@NonNull FrameLayout rootView,
      @NonNull ErrorView mainSynchronizationErrorview,
      @NonNull TextView mainSynchronizationLogoutTextview) {
    this.rootView = rootView;
    this.mainSynchronizationErrorview = mainSynchronizationErrorview;
    this.mainSynchronizationLogoutTextview = mainSynchronizationLogoutTextview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainSynchronizationErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainSynchronizationErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach false so the root gets layout params from it; when
    // attachToParent is true, a null parent makes addView throw.
    View root = inflater.inflate(R.layout.fragment_main_synchronization_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainSynchronizationErrorBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; the first missing one is reported.
    int id;
    missingId: {
      id = R.id.main_synchronization_errorview;
      ErrorView mainSynchronizationErrorview = ViewBindings.findChildViewById(rootView, id);
      if (mainSynchronizationErrorview == null) {
        break missingId;
      }

      id = R.id.main_synchronization_logout_textview;
      TextView mainSynchronizationLogoutTextview = ViewBindings.findChildViewById(rootView, id);
      if (mainSynchronizationLogoutTextview == null) {
        break missingId;
      }

      return new FragmentMainSynchronizationErrorBinding((FrameLayout) rootView,
          mainSynchronizationErrorview, mainSynchronizationLogoutTextview);
    }
    // Reached only by a break. For example, if the error view is found but
    // main_synchronization_logout_textview is not, id holds the latter and its package:type/entry
    // name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
