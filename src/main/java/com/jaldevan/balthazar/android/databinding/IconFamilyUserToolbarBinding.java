/*
 * Binds the icon_family_user_toolbar layout: a LinearLayout root holding a MediaImageView icon and
 * a text view, both found by id. The inflate overloads inflate the layout, optionally attach it to
 * a parent, and then call bind. bind returns a binding only when both children are found, and
 * otherwise throws naming the first absent id.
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
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView;

public final class IconFamilyUserToolbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MediaImageView iconUserFamily;

  @NonNull
  public final TextView txtUserFamily;

  private IconFamilyUserToolbarBinding(@NonNull LinearLayout rootView,
      @NonNull MediaImageView iconUserFamily, @NonNull TextView txtUserFamily) {
    this.rootView = rootView;
    this.iconUserFamily = iconUserFamily;
    this.txtUserFamily = txtUserFamily;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IconFamilyUserToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IconFamilyUserToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachToRoot is false, the result is the toolbar's LinearLayout itself, which is
    // what bind expects. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.icon_family_user_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IconFamilyUserToolbarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Searches for the icon before the text. A missing icon is reported on its own, even if the
    // text is missing too.
    missingId: {
      id = R.id.icon_user_family;
      // The generic lookup result is cast on assignment, so a view with this id but a different
      // type throws ClassCastException instead of being treated as missing.
      MediaImageView iconUserFamily = ViewBindings.findChildViewById(rootView, id);
      if (iconUserFamily == null) {
        break missingId;
      }

      id = R.id.txt_user_family;
      TextView txtUserFamily = ViewBindings.findChildViewById(rootView, id);
      if (txtUserFamily == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException unless the layout root is a LinearLayout.
      return new IconFamilyUserToolbarBinding((LinearLayout) rootView, iconUserFamily,
          txtUserFamily);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
