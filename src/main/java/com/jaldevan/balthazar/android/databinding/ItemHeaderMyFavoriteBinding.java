/*
 * Binds the favorites header row: one TextView that is both the root and
 * itemHeaderMyFavoriteTextview. Callers inflate it through either overload or bind an existing
 * view. bind does no child lookup, only a null check and a cast.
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

public final class ItemHeaderMyFavoriteBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView itemHeaderMyFavoriteTextview;

  private ItemHeaderMyFavoriteBinding(@NonNull TextView rootView,
      @NonNull TextView itemHeaderMyFavoriteTextview) {
    this.rootView = rootView;
    this.itemHeaderMyFavoriteTextview = itemHeaderMyFavoriteTextview;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHeaderMyFavoriteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHeaderMyFavoriteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only. When attachToParent is true the view is added to
    // it afterwards, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.item_header_my_favorite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHeaderMyFavoriteBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view is not a TextView.
    TextView itemHeaderMyFavoriteTextview = (TextView) rootView;

    return new ItemHeaderMyFavoriteBinding((TextView) rootView, itemHeaderMyFavoriteTextview);
  }
}
