/*
 * Gives typed access to the views of the dialog_edit_value layout: a title and subtitle, an input
 * field, a group container, and cancel, support and validate buttons. inflate produces the tree
 * and passes it to bind, which finds each child by id. bind refuses to build the binding if any
 * child is absent; otherwise it wraps the ConstraintLayout root together with the found views.
 */
package com.jaldevan.balthazar.android.ui.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.ui.core.R;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedTextInputEditText;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedTextView;

public final class DialogEditValueBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final ThemedTextView btnSupport;

  @NonNull
  public final ThemedTextView btnValidate;

  @NonNull
  public final ThemedTextInputEditText formFieldTextEdittext;

  @NonNull
  public final FrameLayout group;

  @NonNull
  public final TextView txtSubtitle;

  @NonNull
  public final TextView txtTitle;

  private DialogEditValueBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnCancel,
      @NonNull ThemedTextView btnSupport, @NonNull ThemedTextView btnValidate,
      @NonNull ThemedTextInputEditText formFieldTextEdittext, @NonNull FrameLayout group,
      @NonNull TextView txtSubtitle, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnSupport = btnSupport;
    this.btnValidate = btnValidate;
    this.formFieldTextEdittext = formFieldTextEdittext;
    this.group = group;
    this.txtSubtitle = txtSubtitle;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is passed, so the root receives no LayoutParams from one and stays detached until
   * the caller adds it.
   */
  @NonNull
  public static DialogEditValueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditValueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here keeps inflation from attaching; attachment happens below only when attachToParent
    // is true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.dialog_edit_value, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditValueBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the id being searched, so a break leaves it on the view that was not found;
    // views are checked in the order below, which decides which name appears in the error.
    missingId: {
      // The local's declared type fixes what findChildViewById returns; if the layout puts another
      // kind of view under btn_cancel, a ClassCastException is thrown at this assignment instead
      // of the missing-view error.
      id = R.id.btn_cancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_support;
      ThemedTextView btnSupport = ViewBindings.findChildViewById(rootView, id);
      if (btnSupport == null) {
        break missingId;
      }

      id = R.id.btn_validate;
      ThemedTextView btnValidate = ViewBindings.findChildViewById(rootView, id);
      if (btnValidate == null) {
        break missingId;
      }

      id = R.id.form_field_text_edittext;
      ThemedTextInputEditText formFieldTextEdittext = ViewBindings.findChildViewById(rootView, id);
      if (formFieldTextEdittext == null) {
        break missingId;
      }

      id = R.id.group;
      FrameLayout group = ViewBindings.findChildViewById(rootView, id);
      if (group == null) {
        break missingId;
      }

      id = R.id.txt_subtitle;
      TextView txtSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (txtSubtitle == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; the root must be a ConstraintLayout or this
      // cast throws.
      return new DialogEditValueBinding((ConstraintLayout) rootView, btnCancel, btnSupport,
          btnValidate, formFieldTextEdittext, group, txtSubtitle, txtTitle);
    }
    // getResourceName gives a name such as one ending in :id/group, so the message says which view
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
