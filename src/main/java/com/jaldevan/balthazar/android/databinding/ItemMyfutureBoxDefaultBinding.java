/*
 * Wraps the default box item: a ConstraintLayout with a media icon and a title. It works like the
 * banner box binding, with one more child. bind checks icon first, then txt_title, and throws with
 * the resource name of the first one missing.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView;

public final class ItemMyfutureBoxDefaultBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final MediaImageView icon;

  public final TextView txtTitle;

  private ItemMyfutureBoxDefaultBinding(ConstraintLayout rootView, MediaImageView icon,
      TextView txtTitle) {
    this.rootView = rootView;
    this.icon = icon;
    this.txtTitle = txtTitle;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ItemMyfutureBoxDefaultBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemMyfutureBoxDefaultBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing the parent with attach false returns the item root with layout params from the
    // parent; attaching happens afterwards through addView.
    View root = inflater.inflate(R.layout.item_myfuture_box_default, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemMyfutureBoxDefaultBinding bind(View rootView) {
    // id tracks the current lookup, so e.g. a layout with an icon but no txt_title produces a
    // message naming txt_title.
    int id;
    missingId: {
      id = R.id.icon;
      MediaImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException once both
      // children are found.
      return new ItemMyfutureBoxDefaultBinding((ConstraintLayout) rootView, icon, txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
