/*
 * Wraps a banner box item whose ConstraintLayout root holds a single media image view. inflate
 * builds the tree and bind finds that icon by id, so the only failure bind reports itself is a
 * missing icon.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView;

public final class ItemMyfutureBoxBannerBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final MediaImageView icon;

  private ItemMyfutureBoxBannerBinding(ConstraintLayout rootView, MediaImageView icon) {
    this.rootView = rootView;
    this.icon = icon;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ItemMyfutureBoxBannerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemMyfutureBoxBannerBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // With attach false the inflater returns the banner root while the parent supplies layout
    // params; addView attaches when requested and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_myfuture_box_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemMyfutureBoxBannerBinding bind(View rootView) {
    // Only R.id.icon is looked up, so every break ends in an exception naming that id.
    int id;
    missingId: {
      id = R.id.icon;
      MediaImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ItemMyfutureBoxBannerBinding((ConstraintLayout) rootView, icon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
