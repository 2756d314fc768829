/*
 * Binds a select form-field layout whose root is a ConstraintLayout holding a value text view, an
 * error text view and a label text view. inflate builds a standalone root, adds it to a parent
 * only on request, and binds that new root. getRoot therefore returns the inflated
 * ConstraintLayout rather than any parent.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class ViewFormFieldSelectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView formFieldTextEdittext;

  @NonNull
  public final TextView formFieldTextError;

  @NonNull
  public final TextView formFieldTextLabel;

  private ViewFormFieldSelectBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView formFieldTextEdittext, @NonNull TextView formFieldTextError,
      @NonNull TextView formFieldTextLabel) {
    this.rootView = rootView;
    this.formFieldTextEdittext = formFieldTextEdittext;
    this.formFieldTextError = formFieldTextError;
    this.formFieldTextLabel = formFieldTextLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFormFieldSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand with no parent, which yields a detached view inflated without parent layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFormFieldSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater use parent for layout parameters while
    // leaving the add to the explicit addView below. When attachToParent is true, a null parent
    // makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.view_form_field_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFormFieldSelectBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.form_field_text_edittext;
      TextView formFieldTextEdittext = ViewBindings.findChildViewById(rootView, id);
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

      // The cast happens only after all three lookups succeed. A root that is not a
      // ConstraintLayout therefore throws ClassCastException rather than a missing-view error.
      return new ViewFormFieldSelectBinding((ConstraintLayout) rootView, formFieldTextEdittext,
          formFieldTextError, formFieldTextLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
