/*
 * Binds the item_sponsor_details_row_two_content layout to typed fields under a ConstraintLayout
 * root: a Guideline and two image and title pairs, suffixed 1 and 2. Both inflate methods end in
 * bind, which looks up the five views by id in a fixed order and builds the binding only when all
 * are found. Otherwise it throws with the resource name of the first missing id.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.ShapeableMediaImageView;

public final class ItemSponsorDetailsRowTwoContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ShapeableMediaImageView imgContent1;

  @NonNull
  public final ShapeableMediaImageView imgContent2;

  @NonNull
  public final TextView txtContentTitle1;

  @NonNull
  public final TextView txtContentTitle2;

  private ItemSponsorDetailsRowTwoContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline, @NonNull ShapeableMediaImageView imgContent1,
      @NonNull ShapeableMediaImageView imgContent2, @NonNull TextView txtContentTitle1,
      @NonNull TextView txtContentTitle2) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.imgContent1 = imgContent1;
    this.imgContent2 = imgContent2;
    this.txtContentTitle1 = txtContentTitle1;
    this.txtContentTitle2 = txtContentTitle2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSponsorDetailsRowTwoContentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the row is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSponsorDetailsRowTwoContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the row root, which bind searches; the parent only
    // supplies layout params, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.item_sponsor_details_row_two_content, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSponsorDetailsRowTwoContentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // The guideline is checked first, so a layout lacking both it and a content view reports the
      // guideline.
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.img_content_1;
      ShapeableMediaImageView imgContent1 = ViewBindings.findChildViewById(rootView, id);
      if (imgContent1 == null) {
        break missingId;
      }

      id = R.id.img_content_2;
      ShapeableMediaImageView imgContent2 = ViewBindings.findChildViewById(rootView, id);
      if (imgContent2 == null) {
        break missingId;
      }

      id = R.id.txt_content_title_1;
      TextView txtContentTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (txtContentTitle1 == null) {
        break missingId;
      }

      id = R.id.txt_content_title_2;
      TextView txtContentTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (txtContentTitle2 == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new ItemSponsorDetailsRowTwoContentBinding((ConstraintLayout) rootView, guideline,
          imgContent1, imgContent2, txtContentTitle1, txtContentTitle2);
    }
    // For example, with the guideline and both images present but txt_content_title_1 absent, id
    // holds R.id.txt_content_title_1 and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
