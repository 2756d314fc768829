/*
 * Binds a phone form field made of two themed text inputs, one for the country indicator and one
 * for the number, plus a label and an error text view. inflate adds the layout's views into the
 * given parent and binds that parent, so getRoot returns the caller's container. bind looks up the
 * four children in order and builds the holder only when all are present. Otherwise it reports the
 * first missing ID and nothing is constructed.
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

public final class ViewFormFieldPhoneBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ThemedTextInputEditText formFieldPhoneCountryIndicatorEdittext;

  @NonNull
  public final ThemedTextInputEditText formFieldPhoneEdittext;

  @NonNull
  public final TextView formFieldPhoneLabelTextview;

  @NonNull
  public final TextView formFieldTextError;

  private ViewFormFieldPhoneBinding(@NonNull View rootView,
      @NonNull ThemedTextInputEditText formFieldPhoneCountryIndicatorEdittext,
      @NonNull ThemedTextInputEditText formFieldPhoneEdittext,
      @NonNull TextView formFieldPhoneLabelTextview, @NonNull TextView formFieldTextError) {
    this.rootView = rootView;
    this.formFieldPhoneCountryIndicatorEdittext = formFieldPhoneCountryIndicatorEdittext;
    this.formFieldPhoneEdittext = formFieldPhoneEdittext;
    this.formFieldPhoneLabelTextview = formFieldPhoneLabelTextview;
    this.formFieldTextError = formFieldTextError;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFormFieldPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Passing parent as the root attaches the inflated views to it. The returned view is parent,
    // so binding starts from there.
    inflater.inflate(R.layout.view_form_field_phone, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewFormFieldPhoneBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // With four lookups, the reported ID is whichever fails first. If the country indicator and
    // the number exist but the label does not, id holds form_field_phone_label_textview and
    // form_field_text_error is never checked.
    missingId: {
      id = R.id.form_field_phone_country_indicator_edittext;
      ThemedTextInputEditText formFieldPhoneCountryIndicatorEdittext = ViewBindings.findChildViewById(rootView, id);
      if (formFieldPhoneCountryIndicatorEdittext == null) {
        break missingId;
      }

      id = R.id.form_field_phone_edittext;
      ThemedTextInputEditText formFieldPhoneEdittext = ViewBindings.findChildViewById(rootView, id);
      if (formFieldPhoneEdittext == null) {
        break missingId;
      }

      id = R.id.form_field_phone_label_textview;
      TextView formFieldPhoneLabelTextview = ViewBindings.findChildViewById(rootView, id);
      if (formFieldPhoneLabelTextview == null) {
        break missingId;
      }

      id = R.id.form_field_text_error;
      TextView formFieldTextError = ViewBindings.findChildViewById(rootView, id);
      if (formFieldTextError == null) {
        break missingId;
      }

      return new ViewFormFieldPhoneBinding(rootView, formFieldPhoneCountryIndicatorEdittext,
          formFieldPhoneEdittext, formFieldPhoneLabelTextview, formFieldTextError);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
