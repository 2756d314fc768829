/*
 * Binds the edit text and its enclosing text input layout of a date picker field that is inflated
 * into an existing parent. inflate adds the layout's views to that parent and binds it. bind finds
 * the edit text first and the input layout second, and reports the first absent one by resource
 * name.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedTextInputEditText;

public final class ViewDatepickerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ThemedTextInputEditText formFieldTextEdittext;

  @NonNull
  public final TextInputLayout formFieldTextInputLayout;

  private ViewDatepickerBinding(@NonNull View rootView,
      @NonNull ThemedTextInputEditText formFieldTextEdittext,
      @NonNull TextInputLayout formFieldTextInputLayout) {
    this.rootView = rootView;
    this.formFieldTextEdittext = formFieldTextEdittext;
    this.formFieldTextInputLayout = formFieldTextInputLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDatepickerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Because parent receives the inflated views, the binding's root is parent itself rather than
    // the layout's top view.
    inflater.inflate(R.layout.view_datepicker, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewDatepickerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The edit text is looked up before the layout that contains it; each child's subtree is
      // searched, so nesting inside the input layout does not hide it.
      id = R.id.form_field_text_edittext;
      ThemedTextInputEditText formFieldTextEdittext = ViewBindings.findChildViewById(rootView, id);
      if (formFieldTextEdittext == null) {
        break missingId;
      }

      id = R.id.form_field_text_input_layout;
      TextInputLayout formFieldTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (formFieldTextInputLayout == null) {
        break missingId;
      }

      return new ViewDatepickerBinding(rootView, formFieldTextEdittext, formFieldTextInputLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
