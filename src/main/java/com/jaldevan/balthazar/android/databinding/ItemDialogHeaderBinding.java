/*
 * Wraps a dialog header whose layout is a single themed text view, so getRoot and txtTitle return
 * the same object. The inflate overloads pass the inflated root to bind, which only checks it for
 * null and casts it.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedTextView;

public final class ItemDialogHeaderBinding implements ViewBinding {
  @NonNull
  private final ThemedTextView rootView;

  @NonNull
  public final ThemedTextView txtTitle;

  private ItemDialogHeaderBinding(@NonNull ThemedTextView rootView,
      @NonNull ThemedTextView txtTitle) {
    this.rootView = rootView;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public ThemedTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDialogHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDialogHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_dialog_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDialogHeaderBinding bind(@NonNull View rootView) {
    // Casting null is legal in Java, so without this check the binding would hold a null view.
    // Instead a NullPointerException with message rootView is thrown.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a ThemedTextView. No child lookup is done.
    ThemedTextView txtTitle = (ThemedTextView) rootView;

    return new ItemDialogHeaderBinding((ThemedTextView) rootView, txtTitle);
  }
}
