/*
 * Binds the in-progress header on the home screen: one TextView that serves as both the root and
 * itemHeaderHomeInProgressTextview. Inflation goes through bind, which checks for null and casts
 * that single view.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jaldevan.balthazar.android.R;

public final class ItemHeaderHomeInProgressBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView itemHeaderHomeInProgressTextview;

  private ItemHeaderHomeInProgressBinding(@NonNull TextView rootView,
      @NonNull TextView itemHeaderHomeInProgressTextview) {
    this.rootView = rootView;
    this.itemHeaderHomeInProgressTextview = itemHeaderHomeInProgressTextview;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHeaderHomeInProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so no parent layout parameters are applied and the view is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHeaderHomeInProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment happens only through addView below. If attachToParent is true and parent is null,
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.item_header_home_in_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHeaderHomeInProgressBinding bind(@NonNull View rootView) {
    // Without this check a null root would pass the cast and end up stored in the binding.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast fails with ClassCastException if the root is not a TextView.
    TextView itemHeaderHomeInProgressTextview = (TextView) rootView;

    return new ItemHeaderHomeInProgressBinding((TextView) rootView, itemHeaderHomeInProgressTextview);
  }
}
