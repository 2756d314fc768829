/*
 * Binds the form_field_image_small layout: a LinearLayout root holding a MediaImageView
 * (icon_user) and a ThemedTextView (txt_edit). Both inflate overloads inflate the layout and
 * delegate to bind, which looks up the image first and the text second. Only when both exist does
 * it build the binding; otherwise it throws a NullPointerException naming the first id it could
 * not find.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedTextView;

public final class FormFieldImageSmallBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MediaImageView iconUser;

  @NonNull
  public final ThemedTextView txtEdit;

  private FormFieldImageSmallBinding(@NonNull LinearLayout rootView,
      @NonNull MediaImageView iconUser, @NonNull ThemedTextView txtEdit) {
    this.rootView = rootView;
    this.iconUser = iconUser;
    this.txtEdit = txtEdit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormFieldImageSmallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormFieldImageSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation is detached and attaching is a separate addView, so a true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.form_field_image_small, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormFieldImageSmallBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.icon_user;
      MediaImageView iconUser = ViewBindings.findChildViewById(rootView, id);
      if (iconUser == null) {
        break missingId;
      }

      id = R.id.txt_edit;
      // Reached only after icon_user was found, so a failure here reports txt_edit.
      ThemedTextView txtEdit = ViewBindings.findChildViewById(rootView, id);
      if (txtEdit == null) {
        break missingId;
      }

      // Requires a LinearLayout root, or the cast throws ClassCastException.
      return new FormFieldImageSmallBinding((LinearLayout) rootView, iconUser, txtEdit);
    }
    // If both views are missing, only icon_user is reported, because the lookup stops at the first
    // gap.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
