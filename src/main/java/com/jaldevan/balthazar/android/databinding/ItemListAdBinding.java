/*
 * Wraps a list ad item whose FrameLayout root holds one ad view. inflate builds the tree from the
 * layout resource and passes it to bind. bind resolves the ad view by id and returns a binding
 * with it, or throws an exception that names the missing id.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.ads.ui.NomadAdView;

public final class ItemListAdBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final NomadAdView itemListAdImageview;

  private ItemListAdBinding(FrameLayout rootView, NomadAdView itemListAdImageview) {
    this.rootView = rootView;
    this.itemListAdImageview = itemListAdImageview;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static ItemListAdBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemListAdBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params here; addView attaches the view when asked, and needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.item_list_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemListAdBinding bind(View rootView) {
    // With only one required child, a break always means item_list_ad_imageview was not found, so
    // the message names that id.
    int id;
    missingId: {
      id = R.id.item_list_ad_imageview;
      NomadAdView itemListAdImageview = ViewBindings.findChildViewById(rootView, id);
      if (itemListAdImageview == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new ItemListAdBinding((FrameLayout) rootView, itemListAdImageview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
