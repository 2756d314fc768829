/*
 * Binds a share card layout whose root is itself the card, together with its icon and description
 * text. bind reuses the root as cardShare, looks up the two children by ID, and throws a
 * NullPointerException naming the first one that is missing.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class LayoutShareCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView; the card is the layout's root.
   */
  @NonNull
  public final ConstraintLayout cardShare;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView txtDescription;

  private LayoutShareCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout cardShare, @NonNull ImageView icon,
      @NonNull TextView txtDescription) {
    this.rootView = rootView;
    this.cardShare = cardShare;
    this.icon = icon;
    this.txtDescription = txtDescription;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShareCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShareCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_share_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShareCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The card is the root view, which findChildViewById would not match because it only
      // searches descendants. It is therefore taken by cast and is never reported as missing.
      final ConstraintLayout cardShare = (ConstraintLayout) rootView;

      // icon is checked before txt_description, so if both are absent the error names icon.
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.txt_description;
      TextView txtDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtDescription == null) {
        break missingId;
      }

      return new LayoutShareCardBinding((ConstraintLayout) rootView, cardShare, icon,
          txtDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
