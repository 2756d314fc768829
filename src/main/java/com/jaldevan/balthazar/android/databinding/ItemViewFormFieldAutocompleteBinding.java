/*
 * Binds a layout whose only view is its root, a ThemedMarkCheckedTextView. No child lookup is
 * done, so bind has no missing-view path: it only checks for null and casts. The inflate overloads
 * inflate the layout and then pass the root to bind.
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

public final class ItemViewFormFieldAutocompleteBinding implements ViewBinding {
  @NonNull
  private final ThemedMarkCheckedTextView rootView;

  @NonNull
  public final ThemedMarkCheckedTextView itemFormSelectListPickerTitleTextview;

  private ItemViewFormFieldAutocompleteBinding(
      @NonNull ThemedMarkCheckedTextView rootView,
      @NonNull ThemedMarkCheckedTextView itemFormSelectListPickerTitleTextview) {
    this.rootView = rootView;
    this.itemFormSelectListPickerTitleTextview = itemFormSelectListPickerTitleTextview;
  }

  @Override
  @NonNull
  public ThemedMarkCheckedTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemViewFormFieldAutocompleteBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemViewFormFieldAutocompleteBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_view_form_field_autocomplete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemViewFormFieldAutocompleteBinding bind(@NonNull View rootView) {
    // The explicit check replaces the id lookups that other bindings use, so a null view fails
    // here with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root itself is the titled text view, so this field and getRoot return the same object; a
    // root of another type throws ClassCastException.
    ThemedMarkCheckedTextView itemFormSelectListPickerTitleTextview = (ThemedMarkCheckedTextView) rootView;

    return new ItemViewFormFieldAutocompleteBinding((ThemedMarkCheckedTextView) rootView,
        itemFormSelectListPickerTitleTextview);
  }
}
