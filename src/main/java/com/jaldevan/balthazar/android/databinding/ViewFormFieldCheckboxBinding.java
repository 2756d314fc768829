/*
 * Binds a checkbox form-field layout to typed references. inflate adds the layout's views straight
 * into a caller-supplied parent and then hands that parent to bind. bind finds the themed checkbox
 * and its label text view by ID and wraps them, with the root, in a holder whose fields never
 * change. Because the parent becomes the root, getRoot returns the container the caller passed in,
 * not a newly inflated view.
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
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedCheckboxView;

public final class ViewFormFieldCheckboxBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ThemedCheckboxView formFieldCheckboxCheckbox;

  @NonNull
  public final TextView formFieldCheckboxLabelTextview;

  private ViewFormFieldCheckboxBinding(@NonNull View rootView,
      @NonNull ThemedCheckboxView formFieldCheckboxCheckbox,
      @NonNull TextView formFieldCheckboxLabelTextview) {
    this.rootView = rootView;
    this.formFieldCheckboxCheckbox = formFieldCheckboxCheckbox;
    this.formFieldCheckboxLabelTextview = formFieldCheckboxLabelTextview;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFormFieldCheckboxBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked despite the annotation, so a null parent fails at once with the message "parent"
    // rather than later, inside inflation or lookup.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent and returns parent, so
    // nothing is kept from this call and bind searches parent instead.
    inflater.inflate(R.layout.view_form_field_checkbox, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewFormFieldCheckboxBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.form_field_checkbox_checkbox;
      // If the view with this ID is not a ThemedCheckboxView, the assignment throws
      // ClassCastException rather than the missing-view error below.
      ThemedCheckboxView formFieldCheckboxCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (formFieldCheckboxCheckbox == null) {
        break missingId;
      }

      id = R.id.form_field_checkbox_label_textview;
      TextView formFieldCheckboxLabelTextview = ViewBindings.findChildViewById(rootView, id);
      if (formFieldCheckboxLabelTextview == null) {
        break missingId;
      }

      return new ViewFormFieldCheckboxBinding(rootView, formFieldCheckboxCheckbox,
          formFieldCheckboxLabelTextview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
