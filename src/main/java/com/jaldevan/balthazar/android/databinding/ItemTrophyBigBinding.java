/*
 * Binds the item_trophy_big layout: a LinearLayout root with a badge ImageView, a TrophyImageView
 * icon and a short-title TextView. inflate builds the tree, and bind gathers the three children in
 * the order badge, icon, title. bind fails on the first child it cannot find.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.main.trophies.TrophyImageView;

public final class ItemTrophyBigBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icBadge;

  /**
   * Shares the id R.id.icon with ItemTrophyBinding and ItemTrophyBigWithProgressBinding. Each
   * binding resolves it only below its own root.
   */
  @NonNull
  public final TrophyImageView icon;

  @NonNull
  public final TextView txtShortTitle;

  private ItemTrophyBigBinding(@NonNull LinearLayout rootView, @NonNull ImageView icBadge,
      @NonNull TrophyImageView icon, @NonNull TextView txtShortTitle) {
    this.rootView = rootView;
    this.icBadge = icBadge;
    this.icon = icon;
    this.txtShortTitle = txtShortTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTrophyBigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTrophyBigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView rather than the inflater, so attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_trophy_big, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTrophyBigBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.ic_badge;
      ImageView icBadge = ViewBindings.findChildViewById(rootView, id);
      if (icBadge == null) {
        break missingId;
      }

      id = R.id.icon;
      // The generic lookup result is cast to TrophyImageView on assignment, so a plain view under
      // this id fails with ClassCastException.
      TrophyImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.txt_short_title;
      TextView txtShortTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtShortTitle == null) {
        break missingId;
      }

      return new ItemTrophyBigBinding((LinearLayout) rootView, icBadge, icon, txtShortTitle);
    }
    // If the badge is missing, for example, id is still R.id.ic_badge and the message ends with
    // its package:id/ic_badge name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
