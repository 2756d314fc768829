/*
 * Wraps item_sponsor_logo, whose only view is a MediaImageView root, exposed again as imgLogo.
 * bind performs no id lookups: it rejects a null view and casts the rest.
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

public final class ItemSponsorLogoBinding implements ViewBinding {
  @NonNull
  private final MediaImageView rootView;

  /**
   * Same object as rootView.
   */
  @NonNull
  public final MediaImageView imgLogo;

  private ItemSponsorLogoBinding(@NonNull MediaImageView rootView,
      @NonNull MediaImageView imgLogo) {
    this.rootView = rootView;
    this.imgLogo = imgLogo;
  }

  @Override
  @NonNull
  public MediaImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSponsorLogoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSponsorLogoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the returned view the image itself, not the parent, so bind can cast it.
    View root = inflater.inflate(R.layout.item_sponsor_logo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSponsorLogoBinding bind(@NonNull View rootView) {
    // Explicit, because casting null would succeed and hide the error.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view is not a MediaImageView.
    MediaImageView imgLogo = (MediaImageView) rootView;
    return new ItemSponsorLogoBinding((MediaImageView) rootView, imgLogo);
  }
}
