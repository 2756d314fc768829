/*
 * Binds the item_trophy layout: a LinearLayout root holding a TrophyImageView icon and a
 * short-title TextView. These use the same ids as the big trophy item, but there is no badge.
 * inflate builds the tree, and bind finds the icon, then the title. It returns an instance, or
 * throws with the first missing id.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.main.trophies.TrophyImageView;

public final class ItemTrophyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TrophyImageView icon;

  @NonNull
  public final TextView txtShortTitle;

  private ItemTrophyBinding(@NonNull LinearLayout rootView, @NonNull TrophyImageView icon,
      @NonNull TextView txtShortTitle) {
    this.rootView = rootView;
    this.icon = icon;
    this.txtShortTitle = txtShortTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTrophyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTrophyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. addView does, and it needs parent to be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_trophy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTrophyBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.icon;
      TrophyImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.txt_short_title;
      // Reached only with the icon found, so a failure from here on names txt_short_title.
      TextView txtShortTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtShortTitle == null) {
        break missingId;
      }

      // The root cast comes after both lookups, so a non-LinearLayout root throws
      // ClassCastException.
      return new ItemTrophyBinding((LinearLayout) rootView, icon, txtShortTitle);
    }
    // id is whichever of the two lookups broke out, rendered as package:type/name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
