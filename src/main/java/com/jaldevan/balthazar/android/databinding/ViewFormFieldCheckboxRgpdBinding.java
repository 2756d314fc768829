/*
 * Binds a yes/no radio choice layout. inflate attaches the layout's views into the given parent
 * and passes that parent to bind. bind resolves the radio group and its two buttons by ID and
 * stores them alongside the root. Lookups run in a fixed order, group then no then yes, and the
 * first absent one stops construction.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class ViewFormFieldCheckboxRgpdBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final RadioButton radioNo;

  @NonNull
  public final RadioButton radioYes;

  private ViewFormFieldCheckboxRgpdBinding(@NonNull View rootView,
      @NonNull RadioGroup radioGroup, @NonNull RadioButton radioNo, @NonNull RadioButton radioYes) {
    this.rootView = rootView;
    this.radioGroup = radioGroup;
    this.radioNo = radioNo;
    this.radioYes = radioYes;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFormFieldCheckboxRgpdBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaching here means the returned binding's root is parent itself, not a new view.
    inflater.inflate(R.layout.view_form_field_checkbox_rgpd, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewFormFieldCheckboxRgpdBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // Each break leaves id set to the view just sought. For example, if radio_group is found but
    // radio_no is not, the message ends with radio_no's full resource name, in the form
    // package:id/radio_no, and radio_yes is never looked up.
    missingId: {
      id = R.id.radio_group;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.radio_no;
      RadioButton radioNo = ViewBindings.findChildViewById(rootView, id);
      if (radioNo == null) {
        break missingId;
      }

      id = R.id.radio_yes;
      RadioButton radioYes = ViewBindings.findChildViewById(rootView, id);
      if (radioYes == null) {
        break missingId;
      }

      return new ViewFormFieldCheckboxRgpdBinding(rootView, radioGroup, radioNo, radioYes);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
