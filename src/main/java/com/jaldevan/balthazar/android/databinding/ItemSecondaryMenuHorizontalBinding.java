/*
 * Binds item_secondary_menu_horizontal, whose root is a single TextView. That root is also the
 * only exposed child, so bind makes no id lookups and fails only on a null or non-TextView root.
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

public final class ItemSecondaryMenuHorizontalBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * Refers to the same TextView as rootView.
   */
  @NonNull
  public final TextView familyNewspaper;

  private ItemSecondaryMenuHorizontalBinding(@NonNull TextView rootView,
      @NonNull TextView familyNewspaper) {
    this.rootView = rootView;
    this.familyNewspaper = familyNewspaper;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSecondaryMenuHorizontalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSecondaryMenuHorizontalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_secondary_menu_horizontal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSecondaryMenuHorizontalBinding bind(@NonNull View rootView) {
    // Casting null succeeds silently, so this explicit check makes a null root fail here instead
    // of producing a holder full of nulls.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a TextView.
    TextView familyNewspaper = (TextView) rootView;
    return new ItemSecondaryMenuHorizontalBinding((TextView) rootView, familyNewspaper);
  }
}
