/*
 * Binds the dialog_gaming_level_changed layout, whose ConstraintLayout root holds close and
 * confirm buttons, an icon, title, subtitle and description text views, an inner container and a
 * KonfettiView. inflate creates the tree and hands its root to bind. bind must find all eight
 * children before the private constructor runs, and callers that already have the tree can call
 * bind directly.
 */
package com.jaldevan.balthazar.android.ui.gaming.databinding;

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

import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedButtonView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedTextView;
import com.jaldevan.balthazar.android.ui.gaming.R;

import nl.dionsegijn.konfetti.xml.KonfettiView;

public final class DialogGamingLevelChangedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final ThemedButtonView btnOk;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView txtDescription;

  @NonNull
  public final TextView txtSubtitle;

  @NonNull
  public final ThemedTextView txtTitle;

  @NonNull
  public final KonfettiView viewConfettiForeground;

  private DialogGamingLevelChangedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnClose, @NonNull ThemedButtonView btnOk,
      @NonNull ConstraintLayout container, @NonNull ImageView icon,
      @NonNull TextView txtDescription, @NonNull TextView txtSubtitle,
      @NonNull ThemedTextView txtTitle, @NonNull KonfettiView viewConfettiForeground) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnOk = btnOk;
    this.container = container;
    this.icon = icon;
    this.txtDescription = txtDescription;
    this.txtSubtitle = txtSubtitle;
    this.txtTitle = txtTitle;
    this.viewConfettiForeground = viewConfettiForeground;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGamingLevelChangedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGamingLevelChangedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the returned view is the layout
    // root that bind expects rather than the parent.
    View root = inflater.inflate(R.layout.dialog_gaming_level_changed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGamingLevelChangedBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in field order and stop at the first null. For example, if btn_close, btn_ok,
    // container and icon are found but txt_description is not, id equals R.id.txt_description at
    // the break and the message names that id. In that case txt_subtitle, txt_title and
    // view_confetti_foreground are never searched.
    missingId: {
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_ok;
      ThemedButtonView btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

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

      id = R.id.txt_subtitle;
      TextView txtSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (txtSubtitle == null) {
        break missingId;
      }

      id = R.id.txt_title;
      ThemedTextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = R.id.view_confetti_foreground;
      KonfettiView viewConfettiForeground = ViewBindings.findChildViewById(rootView, id);
      if (viewConfettiForeground == null) {
        break missingId;
      }

      // Casting the root to ConstraintLayout throws ClassCastException if the layout's root is a
      // different type, even when all children were found.
      return new DialogGamingLevelChangedBinding((ConstraintLayout) rootView, btnClose, btnOk,
          container, icon, txtDescription, txtSubtitle, txtTitle, viewConfettiForeground);
    }
    // The exception type is NullPointerException although nothing was dereferenced, so callers
    // that want to catch a layout missing a child must catch this type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
