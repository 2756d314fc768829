/*
 * Binds a password form field made of a show/hide password edit text, an error text view and a
 * label text view. inflate places the layout's views into the supplied parent and binds against
 * that parent, so the binding's root is the caller's container. bind resolves the three children
 * in field order. It throws a NullPointerException naming the first ID it cannot find, so a
 * binding is only built with all three references set.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.ShowHidePasswordEditText;

public final class ViewFormFieldPasswordBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ShowHidePasswordEditText formFieldPasswordEdittext;

  @NonNull
  public final TextView formFieldTextError;

  @NonNull
  public final TextView formFieldTextLabel;

  private ViewFormFieldPasswordBinding(@NonNull View rootView,
      @NonNull ShowHidePasswordEditText formFieldPasswordEdittext,
      @NonNull TextView formFieldTextError, @NonNull TextView formFieldTextLabel) {
    this.rootView = rootView;
    this.formFieldPasswordEdittext = formFieldPasswordEdittext;
    this.formFieldTextError = formFieldTextError;
    this.formFieldTextLabel = formFieldTextLabel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFormFieldPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected up front with the message "parent", before any inflation happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_form_field_password, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewFormFieldPasswordBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.form_field_password_edittext;
      // findChildViewById searches beneath rootView. A match of another type fails this assignment
      // with ClassCastException instead of the missing-view error.
      ShowHidePasswordEditText formFieldPasswordEdittext = ViewBindings.findChildViewById(rootView, id);
      if (formFieldPasswordEdittext == null) {
        break missingId;
      }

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

      return new ViewFormFieldPasswordBinding(rootView, formFieldPasswordEdittext, formFieldTextError,
          formFieldTextLabel);
    }
    // getResourceName turns the int ID into its full package:type/entry name so the message is
    // readable. For example, a missing label yields a name ending in id/form_field_text_label.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
