/*
 * Binds the item_sponsor_domain_grid layout to two ImageViews and two TextViews under a
 * ConstraintLayout root. Both inflate methods end in bind, which looks up icon_favorite, image,
 * txt_label and txt_title in that order. It builds the binding only when all four are found;
 * otherwise it throws with the resource name of the first missing id.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class ItemSponsorDomainGridBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView iconFavorite;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView txtLabel;

  @NonNull
  public final TextView txtTitle;

  private ItemSponsorDomainGridBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView iconFavorite, @NonNull ImageView image, @NonNull TextView txtLabel,
      @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.iconFavorite = iconFavorite;
    this.image = image;
    this.txtLabel = txtLabel;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSponsorDomainGridBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the item is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSponsorDomainGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the item root for bind; the parent only supplies
    // layout params. Attaching is done by hand below, which needs a non-null parent when the flag
    // is true.
    View root = inflater.inflate(R.layout.item_sponsor_domain_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSponsorDomainGridBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.icon_favorite;
      ImageView iconFavorite = ViewBindings.findChildViewById(rootView, id);
      if (iconFavorite == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.txt_label;
      TextView txtLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtLabel == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new ItemSponsorDomainGridBinding((ConstraintLayout) rootView, iconFavorite, image,
          txtLabel, txtTitle);
    }
    // For example, if only txt_label is missing, id holds R.id.txt_label and the message ends with
    // a name of the form package:id/txt_label.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
