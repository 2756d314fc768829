/*
 * Binds the logo and description of a banner layout, using the same contract as the horizontal
 * banner binding with its own layout resource. The layout's views are inflated into a required
 * parent. bind then looks up the logo and the description beneath it and fails fast on the first
 * that is absent.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView;

public final class ViewCustomerBannerVerticalBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final MediaImageView logo;

  @NonNull
  public final TextView txtDescription;

  private ViewCustomerBannerVerticalBinding(@NonNull View rootView, @NonNull MediaImageView logo,
      @NonNull TextView txtDescription) {
    this.rootView = rootView;
    this.logo = logo;
    this.txtDescription = txtDescription;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCustomerBannerVerticalBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is refused with an exception naming the argument before any inflation happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_customer_banner_vertical, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewCustomerBannerVerticalBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.logo;
      // The result type is inferred from the variable, so a view with this id that is not a
      // MediaImageView fails with ClassCastException at this assignment.
      MediaImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.txt_description;
      TextView txtDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtDescription == null) {
        break missingId;
      }

      return new ViewCustomerBannerVerticalBinding(rootView, logo, txtDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
