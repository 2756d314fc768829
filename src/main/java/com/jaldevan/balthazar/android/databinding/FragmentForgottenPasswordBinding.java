/*
 * Wraps layout fragment_forgotten_password in a holder with typed references to its ScrollView
 * root and five required children: two label-style TextViews, an ImageView, a Material
 * TextInputEditText and a message TextView. inflate creates the tree and hands it to bind. bind
 * checks the children one by one in a fixed order and throws at the first missing id. Only a
 * complete lookup reaches the private constructor, so every stored field is non-null.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.jaldevan.balthazar.android.R;

public final class FragmentForgottenPasswordBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView formFieldTextError;

  @NonNull
  public final TextView formFieldTextLabel;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextInputEditText txtEdit;

  @NonNull
  public final TextView txtMessage;

  private FragmentForgottenPasswordBinding(@NonNull ScrollView rootView,
      @NonNull TextView formFieldTextError, @NonNull TextView formFieldTextLabel,
      @NonNull ImageView icon, @NonNull TextInputEditText txtEdit, @NonNull TextView txtMessage) {
    this.rootView = rootView;
    this.formFieldTextError = formFieldTextError;
    this.formFieldTextLabel = formFieldTextLabel;
    this.icon = icon;
    this.txtEdit = txtEdit;
    this.txtMessage = txtMessage;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentForgottenPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentForgottenPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; when attachToParent is true it must be non-null,
    // since addView is then called on it.
    View root = inflater.inflate(R.layout.fragment_forgotten_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentForgottenPasswordBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view so the error can name the missing one.
    int id;
    // Each failed lookup breaks out here, leaving id on the view that failed.
    missingId: {
      id = R.id.form_field_text_error;
      TextView formFieldTextError = ViewBindings.findChildViewById(rootView, id);
      if (formFieldTextError == null) {
        break missingId;
      }

      id = R.id.form_field_text_label;
      TextView formFieldTextLabel = ViewBindings.findChildViewById(rootView, id);
      if (formFieldTextLabel == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.txt_edit;
      // The assignment casts the found view to TextInputEditText; a view of another class under
      // this id throws ClassCastException here rather than being reported as missing.
      TextInputEditText txtEdit = ViewBindings.findChildViewById(rootView, id);
      if (txtEdit == null) {
        break missingId;
      }

      id = R.id.txt_message;
      TextView txtMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtMessage == null) {
        break missingId;
      }

      // The root must be a ScrollView for this cast to succeed.
      return new FragmentForgottenPasswordBinding((ScrollView) rootView, formFieldTextError,
          formFieldTextLabel, icon, txtEdit, txtMessage);
    }
    // For example, if txt_edit is absent, the first three lookups succeed, id ends as
    // R.id.txt_edit, and the message ends with id/txt_edit.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
