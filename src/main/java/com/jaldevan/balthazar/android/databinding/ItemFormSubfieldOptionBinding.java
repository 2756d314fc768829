/*
 * Binds a sub-field option whose whole layout is one ThemedMarkCheckedTextView, exposed as both
 * the root and itemFormSubfieldTitleTextview. inflate produces the view, and bind checks it for
 * null and casts it. No children are searched.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedMarkCheckedTextView;

public final class ItemFormSubfieldOptionBinding implements ViewBinding {
  @NonNull
  private final ThemedMarkCheckedTextView rootView;

  @NonNull
  public final ThemedMarkCheckedTextView itemFormSubfieldTitleTextview;

  private ItemFormSubfieldOptionBinding(@NonNull ThemedMarkCheckedTextView rootView,
      @NonNull ThemedMarkCheckedTextView itemFormSubfieldTitleTextview) {
    this.rootView = rootView;
    this.itemFormSubfieldTitleTextview = itemFormSubfieldTitleTextview;
  }

  @Override
  @NonNull
  public ThemedMarkCheckedTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFormSubfieldOptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a detached view, so adding it to a hierarchy is left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFormSubfieldOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_form_subfield_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFormSubfieldOptionBinding bind(@NonNull View rootView) {
    // An explicit null check is needed because the annotation alone does not stop a null argument
    // at runtime, and casting null would succeed.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type makes this cast throw ClassCastException.
    ThemedMarkCheckedTextView itemFormSubfieldTitleTextview = (ThemedMarkCheckedTextView) rootView;

    return new ItemFormSubfieldOptionBinding((ThemedMarkCheckedTextView) rootView, itemFormSubfieldTitleTextview);
  }
}
