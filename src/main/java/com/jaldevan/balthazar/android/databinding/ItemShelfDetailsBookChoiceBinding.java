/*
 * Wraps item_shelf_details_book_choice, whose whole content is one ThemedButtonView root. The
 * class has no child fields, so getRoot is the only way to reach the button; bind just checks for
 * null and casts.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedButtonView;

public final class ItemShelfDetailsBookChoiceBinding implements ViewBinding {
  @NonNull
  private final ThemedButtonView rootView;

  private ItemShelfDetailsBookChoiceBinding(@NonNull ThemedButtonView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ThemedButtonView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemShelfDetailsBookChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemShelfDetailsBookChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the returned view the button itself; with true, the parent would come back and
    // the cast in bind would fail.
    View root = inflater.inflate(R.layout.item_shelf_details_book_choice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemShelfDetailsBookChoiceBinding bind(@NonNull View rootView) {
    // A cast would pass null through, so null is rejected explicitly.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view is not a ThemedButtonView.
    return new ItemShelfDetailsBookChoiceBinding((ThemedButtonView) rootView);
  }
}
