/*
 * Binds one option row of a select field: a LinearLayout root with an image view and two text
 * views, one of them for subfields. inflate produces a detached root, adds it to parent only when
 * asked, and then binds that root. Each call therefore yields a new row whose getRoot is the
 * inflated LinearLayout. bind checks the three children in order and throws on the first one
 * absent.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class ViewFormFieldSelectOptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView formFieldSelectImageview;

  @NonNull
  public final TextView formFieldSelectSubfieldsTextview;

  @NonNull
  public final TextView formFieldSelectTextview;

  private ViewFormFieldSelectOptionBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView formFieldSelectImageview,
      @NonNull TextView formFieldSelectSubfieldsTextview,
      @NonNull TextView formFieldSelectTextview) {
    this.rootView = rootView;
    this.formFieldSelectImageview = formFieldSelectImageview;
    this.formFieldSelectSubfieldsTextview = formFieldSelectSubfieldsTextview;
    this.formFieldSelectTextview = formFieldSelectTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFormFieldSelectOptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a row with no parent, leaving the caller to attach it later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFormFieldSelectOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here. attachToParent alone decides whether parent.addView runs, and a
    // true flag with a null parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.view_form_field_select_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFormFieldSelectOptionBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // For example, if the image view is present but the subfields text view is missing, id is left
    // at form_field_select_subfields_textview and form_field_select_textview is never looked up.
    missingId: {
      id = R.id.form_field_select_imageview;
      ImageView formFieldSelectImageview = ViewBindings.findChildViewById(rootView, id);
      if (formFieldSelectImageview == null) {
        break missingId;
      }

      id = R.id.form_field_select_subfields_textview;
      TextView formFieldSelectSubfieldsTextview = ViewBindings.findChildViewById(rootView, id);
      if (formFieldSelectSubfieldsTextview == null) {
        break missingId;
      }

      id = R.id.form_field_select_textview;
      TextView formFieldSelectTextview = ViewBindings.findChildViewById(rootView, id);
      if (formFieldSelectTextview == null) {
        break missingId;
      }

      return new ViewFormFieldSelectOptionBinding((LinearLayout) rootView, formFieldSelectImageview,
          formFieldSelectSubfieldsTextview, formFieldSelectTextview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
