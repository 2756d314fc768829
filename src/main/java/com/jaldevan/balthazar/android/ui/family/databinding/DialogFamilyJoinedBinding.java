/*
 * Binds the family-joined dialog layout to typed view fields. Both inflate overloads inflate the
 * layout and pass the root to bind. bind looks up each required child by id and builds the binding
 * only when all seven are found; otherwise it throws with the name of the first missing view.
 * getRoot hands back the root view as a ConstraintLayout.
 */
package com.jaldevan.balthazar.android.ui.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.ui.core.views.I18nHTMLVeryStrongTextView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedButtonView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedTextView;
import com.jaldevan.balthazar.android.ui.family.R;

import nl.dionsegijn.konfetti.xml.KonfettiView;

public final class DialogFamilyJoinedBinding implements ViewBinding {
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
  public final I18nHTMLVeryStrongTextView txtSubtitle;

  @NonNull
  public final ThemedTextView txtTitle;

  @NonNull
  public final KonfettiView viewConfettiForeground;

  /**
   * Private, so instances come only from bind, which has already checked that every view passed in
   * is non-null.
   */
  private DialogFamilyJoinedBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnClose,
      @NonNull ThemedButtonView btnOk, @NonNull ConstraintLayout container,
      @NonNull ImageView icon, @NonNull I18nHTMLVeryStrongTextView txtSubtitle,
      @NonNull ThemedTextView txtTitle, @NonNull KonfettiView viewConfettiForeground) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnOk = btnOk;
    this.container = container;
    this.icon = icon;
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
  public static DialogFamilyJoinedBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFamilyJoinedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false and adds the root by hand afterwards. When
    // attachToParent is true, parent must be non-null or addView fails.
    View root = inflater.inflate(R.layout.dialog_family_joined, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFamilyJoinedBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each failed lookup breaks out while id still holds the id being searched, so
    // the message names that view. For example, if btn_close and btn_ok exist but container does
    // not, id equals R.id.container at the break, and later views are never looked up.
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

      id = R.id.txt_subtitle;
      I18nHTMLVeryStrongTextView txtSubtitle = ViewBindings.findChildViewById(rootView, id);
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

      // The cast assumes the layout's root is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new DialogFamilyJoinedBinding((ConstraintLayout) rootView, btnClose, btnOk, container,
          icon, txtSubtitle, txtTitle, viewConfettiForeground);
    }
    // getResourceName turns the numeric id into its resource name so the exception message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
