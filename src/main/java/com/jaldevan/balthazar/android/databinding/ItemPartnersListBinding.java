/*
 * Binds the item_partners_list layout to typed fields: an excerpt TextView, a logo ImageView and a
 * title TextView under a RelativeLayout root. Both inflate methods end in bind, which looks up the
 * three views by id in that order and builds the binding only when all are found. Otherwise it
 * throws with the name of the first missing id.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class ItemPartnersListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView itemPartnersListExcerptTextview;

  @NonNull
  public final ImageView itemPartnersListLogoImageview;

  @NonNull
  public final TextView itemPartnersListTitleTextview;

  private ItemPartnersListBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView itemPartnersListExcerptTextview,
      @NonNull ImageView itemPartnersListLogoImageview,
      @NonNull TextView itemPartnersListTitleTextview) {
    this.rootView = rootView;
    this.itemPartnersListExcerptTextview = itemPartnersListExcerptTextview;
    this.itemPartnersListLogoImageview = itemPartnersListLogoImageview;
    this.itemPartnersListTitleTextview = itemPartnersListTitleTextview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPartnersListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the row is not attached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPartnersListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false the inflater returns the row root rather than the parent, so bind gets the view
    // whose children it searches; the parent only shapes layout params.
    View root = inflater.inflate(R.layout.item_partners_list, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPartnersListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.item_partners_list_excerpt_textview;
      TextView itemPartnersListExcerptTextview = ViewBindings.findChildViewById(rootView, id);
      if (itemPartnersListExcerptTextview == null) {
        break missingId;
      }

      id = R.id.item_partners_list_logo_imageview;
      ImageView itemPartnersListLogoImageview = ViewBindings.findChildViewById(rootView, id);
      if (itemPartnersListLogoImageview == null) {
        break missingId;
      }

      id = R.id.item_partners_list_title_textview;
      TextView itemPartnersListTitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (itemPartnersListTitleTextview == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout.
      return new ItemPartnersListBinding((RelativeLayout) rootView, itemPartnersListExcerptTextview,
          itemPartnersListLogoImageview, itemPartnersListTitleTextview);
    }
    // For example, with the excerpt and logo views present but no title view, id holds
    // R.id.item_partners_list_title_textview and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
