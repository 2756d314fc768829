/*
 * Gives typed access to the logo image and description text of a banner layout that is inflated
 * into a given parent. inflate adds the views to the parent and binds the parent. Its children are
 * searched for the logo and then the description, and a missing one raises an exception naming its
 * id.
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

public final class ViewCustomerBannerHorizontalBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final MediaImageView logo;

  @NonNull
  public final TextView txtDescription;

  private ViewCustomerBannerHorizontalBinding(@NonNull View rootView,
      @NonNull MediaImageView logo, @NonNull TextView txtDescription) {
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
  public static ViewCustomerBannerHorizontalBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate call attaches to parent, so parent becomes the root handed to bind
    // and later returned by getRoot.
    inflater.inflate(R.layout.view_customer_banner_horizontal, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewCustomerBannerHorizontalBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.logo;
      MediaImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      // Only reached when the logo exists, so a layout with neither view reports the logo id.
      id = R.id.txt_description;
      TextView txtDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtDescription == null) {
        break missingId;
      }

      return new ViewCustomerBannerHorizontalBinding(rootView, logo, txtDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
