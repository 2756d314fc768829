/*
 * Holds typed references to the views of one sponsor grid item: two image views and two text views
 * under a ConstraintLayout root. Either inflate overload inflates the layout and passes its root
 * to bind, or a caller binds an existing view directly. bind looks up the children by id in a
 * fixed order and builds the holder only when all four are present; otherwise it throws, naming
 * the first absent id.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView;

public final class ItemSponsorGridHorizontalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MediaImageView itemPartnersListImage1Imageview;

  @NonNull
  public final MediaImageView itemPartnersListLogoImageview;

  @NonNull
  public final TextView itemPartnersListTagsTextview;

  @NonNull
  public final TextView txtAlreadySelected;

  private ItemSponsorGridHorizontalBinding(@NonNull ConstraintLayout rootView,
      @NonNull MediaImageView itemPartnersListImage1Imageview,
      @NonNull MediaImageView itemPartnersListLogoImageview,
      @NonNull TextView itemPartnersListTagsTextview, @NonNull TextView txtAlreadySelected) {
    this.rootView = rootView;
    this.itemPartnersListImage1Imageview = itemPartnersListImage1Imageview;
    this.itemPartnersListLogoImageview = itemPartnersListLogoImageview;
    this.itemPartnersListTagsTextview = itemPartnersListTagsTextview;
    this.txtAlreadySelected = txtAlreadySelected;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSponsorGridHorizontalBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout parameters from the layout file are not resolved against
    // any container, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSponsorGridHorizontalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is still passed so the root gets layout parameters suited to it, while attaching
    // is done separately below.
    View root = inflater.inflate(R.layout.item_sponsor_grid_horizontal, parent, false);
    // When attachToParent is true, parent must be non-null, or addView fails with a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSponsorGridHorizontalBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A break leaves this block with id still set to the failed lookup, skipping the return; for
    // example, a missing logo view leaves id at item_partners_list_logo_imageview.
    missingId: {
      id = R.id.item_partners_list_image1_imageview;
      MediaImageView itemPartnersListImage1Imageview = ViewBindings.findChildViewById(rootView, id);
      if (itemPartnersListImage1Imageview == null) {
        break missingId;
      }

      id = R.id.item_partners_list_logo_imageview;
      MediaImageView itemPartnersListLogoImageview = ViewBindings.findChildViewById(rootView, id);
      if (itemPartnersListLogoImageview == null) {
        break missingId;
      }

      id = R.id.item_partners_list_tags_textview;
      TextView itemPartnersListTagsTextview = ViewBindings.findChildViewById(rootView, id);
      if (itemPartnersListTagsTextview == null) {
        break missingId;
      }

      id = R.id.txt_already_selected;
      TextView txtAlreadySelected = ViewBindings.findChildViewById(rootView, id);
      if (txtAlreadySelected == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ItemSponsorGridHorizontalBinding((ConstraintLayout) rootView,
          itemPartnersListImage1Imageview, itemPartnersListLogoImageview,
          itemPartnersListTagsTextview, txtAlreadySelected);
    }
    // getResourceName gives the full package:type/entry name, so the message identifies the exact
    // view that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
