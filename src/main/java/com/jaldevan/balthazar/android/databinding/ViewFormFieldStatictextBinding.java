/*
 * Binds a static-text form field holding one text view. inflate adds the layout's views directly
 * to the supplied parent and binds that parent, so getRoot returns the caller's container and each
 * call adds more children to it. bind requires the text view and throws a NullPointerException
 * naming its ID if it is missing.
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

public final class ViewFormFieldStatictextBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView formFieldStatictextTextview;

  private ViewFormFieldStatictextBinding(@NonNull View rootView,
      @NonNull TextView formFieldStatictextTextview) {
    this.rootView = rootView;
    this.formFieldStatictextTextview = formFieldStatictextTextview;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFormFieldStatictextBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Passing parent as the root attaches the inflated views to it, and bind then searches beneath
    // parent for the text view.
    inflater.inflate(R.layout.view_form_field_statictext, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewFormFieldStatictextBinding bind(@NonNull View rootView) {
    TextView formFieldStatictextTextview = ViewBindings.findChildViewById(rootView,
        R.id.form_field_statictext_textview);
    if (formFieldStatictextTextview == null) {
      String missingId = rootView.getResources().getResourceName(R.id.form_field_statictext_textview);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ViewFormFieldStatictextBinding(rootView, formFieldStatictextTextview);
  }
}
