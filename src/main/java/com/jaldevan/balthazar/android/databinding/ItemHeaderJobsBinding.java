/*
 * Binds the jobs list header, a lone TextView serving as both the root and itemHeaderTextview. The
 * inflate methods build it and pass it to bind, which checks for null and casts.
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

public final class ItemHeaderJobsBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView itemHeaderTextview;

  private ItemHeaderJobsBinding(@NonNull TextView rootView,
      @NonNull TextView itemHeaderTextview) {
    this.rootView = rootView;
    this.itemHeaderTextview = itemHeaderTextview;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHeaderJobsBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached header, and the caller adds it to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHeaderJobsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_header_jobs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHeaderJobsBinding bind(@NonNull View rootView) {
    // Null roots are rejected with a NullPointerException carrying the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root that is not a TextView makes this cast throw ClassCastException.
    TextView itemHeaderTextview = (TextView) rootView;

    return new ItemHeaderJobsBinding((TextView) rootView, itemHeaderTextview);
  }
}
