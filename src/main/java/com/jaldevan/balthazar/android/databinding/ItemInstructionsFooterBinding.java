/*
 * Binds the instructions list footer, a layout made only of one TextView that acts as the root and
 * as itemHeaderTextview. inflate creates the view and passes it to bind for a null check and a
 * cast.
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

public final class ItemInstructionsFooterBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView itemHeaderTextview;

  private ItemInstructionsFooterBinding(@NonNull TextView rootView,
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
  public static ItemInstructionsFooterBinding inflate(@NonNull LayoutInflater inflater) {
    // Yields a detached footer with no parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInstructionsFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_instructions_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInstructionsFooterBinding bind(@NonNull View rootView) {
    // Java lets a null be cast, so this check is what keeps a null view out of the binding.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A ClassCastException here means the root is not a TextView.
    TextView itemHeaderTextview = (TextView) rootView;

    return new ItemInstructionsFooterBinding((TextView) rootView, itemHeaderTextview);
  }
}
