/*
 * Wraps a layout that is a single MediaImageView, exposed through getRoot and icon, both pointing
 * at one view.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView;

public final class ItemAvatarBinding implements ViewBinding {
  @NonNull
  private final MediaImageView rootView;

  @NonNull
  public final MediaImageView icon;

  private ItemAvatarBinding(@NonNull MediaImageView rootView, @NonNull MediaImageView icon) {
    this.rootView = rootView;
    this.icon = icon;
  }

  @Override
  @NonNull
  public MediaImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAvatarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater only borrows the parent for layout params. attachToParent true adds the view
    // afterwards and then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_avatar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAvatarBinding bind(@NonNull View rootView) {
    // A null root is rejected explicitly, since the @NonNull mark has no run-time effect.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The icon is the root itself, so no lookup is done and a root of another type fails this
    // cast.
    MediaImageView icon = (MediaImageView) rootView;

    return new ItemAvatarBinding((MediaImageView) rootView, icon);
  }
}
