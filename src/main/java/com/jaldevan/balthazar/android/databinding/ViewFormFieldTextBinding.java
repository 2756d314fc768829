/*
 * Binds the form text field layout's edit text, error text and label to typed fields, so callers
 * skip repeated view lookups. inflate adds the layout's views into a parent the caller supplies
 * and then calls bind on that same parent, so the parent becomes the root. bind looks up each
 * child by id in a fixed order and stops at the first one that is absent.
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
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedTextInputEditText;

public final class ViewFormFieldTextBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ThemedTextInputEditText formFieldTextEdittext;

  @NonNull
  public final TextView formFieldTextError;

  @NonNull
  public final TextView formFieldTextLabel;

  private ViewFormFieldTextBinding(@NonNull View rootView,
      @NonNull ThemedTextInputEditText formFieldTextEdittext,
      @NonNull TextView formFieldTextError, @NonNull TextView formFieldTextLabel) {
    this.rootView = rootView;
    this.formFieldTextEdittext = formFieldTextEdittext;
    this.formFieldTextError = formFieldTextError;
    this.formFieldTextLabel = formFieldTextLabel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFormFieldTextBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull annotation is not checked at runtime, so a null parent is rejected here, with
    // "parent" as the message, before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // A non-null root with no attach flag makes the inflater attach the new views to parent, which
    // is why parent, not a new view, is passed to bind.
    inflater.inflate(R.layout.view_form_field_text, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewFormFieldTextBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id being looked up, so a break leaves it naming the first absent view;
    // with only the error text missing, id ends as R.id.form_field_text_error.
    missingId: {
      id = R.id.form_field_text_edittext;
      ThemedTextInputEditText formFieldTextEdittext = ViewBindings.findChildViewById(rootView, id);
      if (formFieldTextEdittext == null) {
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

      return new ViewFormFieldTextBinding(rootView, formFieldTextEdittext, formFieldTextError,
          formFieldTextLabel);
    }
    // getResourceName gives a name of the form package:id/entry, so the message names the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
