/*
 * Binds a dialog layout made of a close button, an icon, a title, a description and a validate
 * button. inflate builds the tree and forwards its root to bind. bind resolves the five children
 * in a fixed order, then returns a binding holding them or throws with the resource name of the
 * first one not found.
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
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedButtonView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedTextView;

public final class DialogIconTitleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final ThemedButtonView btnValidate;

  /**
   * The view found under R.id.icon is assigned to this project type, so a view of another class at
   * that id fails with ClassCastException inside bind.
   */
  @NonNull
  public final MediaImageView icon;

  @NonNull
  public final TextView txtDescription;

  @NonNull
  public final ThemedTextView txtTitle;

  private DialogIconTitleBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnClose,
      @NonNull ThemedButtonView btnValidate, @NonNull MediaImageView icon,
      @NonNull TextView txtDescription, @NonNull ThemedTextView txtTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnValidate = btnValidate;
    this.icon = icon;
    this.txtDescription = txtDescription;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogIconTitleBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the full form with no parent and no attaching; the caller adds getRoot() to a window
    // or container itself, and no container layout params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogIconTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view equal to the layout root, which bind needs for its lookups and
    // its ConstraintLayout cast; a true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_icon_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogIconTitleBinding bind(@NonNull View rootView) {
    int id;
    // Order is btn_close, btn_validate, icon, txt_description, txt_title; the first null breaks
    // out with id still holding that view's id.
    missingId: {
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_validate;
      ThemedButtonView btnValidate = ViewBindings.findChildViewById(rootView, id);
      if (btnValidate == null) {
        break missingId;
      }

      id = R.id.icon;
      MediaImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.txt_description;
      TextView txtDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtDescription == null) {
        break missingId;
      }

      id = R.id.txt_title;
      ThemedTextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      return new DialogIconTitleBinding((ConstraintLayout) rootView, btnClose, btnValidate, icon,
          txtDescription, txtTitle);
    }
    // Reached only through a break, so id always holds one of the five ids checked above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
