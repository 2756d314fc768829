/*
 * Binds the item_sponsor_details_content layout to a ShapeableMediaImageView and a TextView under
 * a ConstraintLayout root. Both inflate methods end in bind, which looks for the image first and
 * then the title. If either is absent, it throws with the first missing id's resource name.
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
import com.jaldevan.balthazar.android.ui.core.views.ShapeableMediaImageView;

public final class ItemSponsorDetailsContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableMediaImageView imgContent;

  @NonNull
  public final TextView txtContentTitle;

  private ItemSponsorDetailsContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableMediaImageView imgContent, @NonNull TextView txtContentTitle) {
    this.rootView = rootView;
    this.imgContent = imgContent;
    this.txtContentTitle = txtContentTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSponsorDetailsContentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSponsorDetailsContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the item root, which bind needs; the parent only
    // supplies layout params, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.item_sponsor_details_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSponsorDetailsContentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.img_content;
      ShapeableMediaImageView imgContent = ViewBindings.findChildViewById(rootView, id);
      if (imgContent == null) {
        break missingId;
      }

      id = R.id.txt_content_title;
      TextView txtContentTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtContentTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new ItemSponsorDetailsContentBinding((ConstraintLayout) rootView, imgContent,
          txtContentTitle);
    }
    // If both views are missing, only img_content is reported, since the lookup stops at the first
    // failure.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
