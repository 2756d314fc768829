/*
 * Binds the item_sponsor_grid layout to two MediaImageViews and two TextViews under a
 * ConstraintLayout root. Both inflate methods end in bind, which looks up the four views by id in
 * a fixed order and builds the binding only when all are found. Otherwise it throws with the
 * resource name of the first missing id.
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

public final class ItemSponsorGridBinding implements ViewBinding {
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

  private ItemSponsorGridBinding(@NonNull ConstraintLayout rootView,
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
  public static ItemSponsorGridBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the item is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSponsorGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the item root for bind; the parent only supplies
    // layout params, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.item_sponsor_grid, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSponsorGridBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.item_partners_list_image1_imageview;
      MediaImageView itemPartnersListImage1Imageview = ViewBindings.findChildViewById(rootView, id);
      if (itemPartnersListImage1Imageview == null) {
        break missingId;
      }

      // The partners list binding looks up this same id, but each lookup searches only below its
      // own root, so the two layouts do not clash; here the view is bound as a MediaImageView.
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

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new ItemSponsorGridBinding((ConstraintLayout) rootView,
          itemPartnersListImage1Imageview, itemPartnersListLogoImageview,
          itemPartnersListTagsTextview, txtAlreadySelected);
    }
    // For example, if txt_already_selected is the only missing view, the three earlier lookups
    // pass and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
