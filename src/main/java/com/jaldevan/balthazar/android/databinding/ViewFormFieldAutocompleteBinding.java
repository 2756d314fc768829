/*
 * Binds an autocomplete form field made of a label, an edit text, an error text, a divider and a
 * recycler view list, all inflated into a caller's container. inflate adds the layout's views to
 * that container and binds it. bind resolves five children in a fixed order and stops at the first
 * one missing, naming it in the exception. getRoot returns the container that was passed in.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class ViewFormFieldAutocompleteBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * Typed only as View, so any kind of view carrying the divider id satisfies the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final EditText formFieldTextEdittext;

  @NonNull
  public final TextView formFieldTextError;

  @NonNull
  public final TextView formFieldTextLabel;

  @NonNull
  public final RecyclerView formSelectListPickerRecyclerView;

  private ViewFormFieldAutocompleteBinding(@NonNull View rootView, @NonNull View divider,
      @NonNull EditText formFieldTextEdittext, @NonNull TextView formFieldTextError,
      @NonNull TextView formFieldTextLabel,
      @NonNull RecyclerView formSelectListPickerRecyclerView) {
    this.rootView = rootView;
    this.divider = divider;
    this.formFieldTextEdittext = formFieldTextEdittext;
    this.formFieldTextError = formFieldTextError;
    this.formFieldTextLabel = formFieldTextLabel;
    this.formSelectListPickerRecyclerView = formSelectListPickerRecyclerView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFormFieldAutocompleteBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The null check is explicit, with the argument name as the message, because the annotation
    // alone does not prevent null at run time.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_form_field_autocomplete, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewFormFieldAutocompleteBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run divider, edit text, error text, label, then list; this order decides which id
      // is reported when several are missing.
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.form_field_text_edittext;
      EditText formFieldTextEdittext = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.form_select_list_picker_recycler_view;
      // RecyclerView is inferred from the variable, so a view with this id of another type fails
      // with ClassCastException at this assignment.
      RecyclerView formSelectListPickerRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (formSelectListPickerRecyclerView == null) {
        break missingId;
      }

      return new ViewFormFieldAutocompleteBinding(rootView, divider, formFieldTextEdittext,
          formFieldTextError, formFieldTextLabel, formSelectListPickerRecyclerView);
    }
    // For example, if only the list is absent, the four earlier lookups pass and id holds
    // form_select_list_picker_recycler_view when the name is resolved.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
