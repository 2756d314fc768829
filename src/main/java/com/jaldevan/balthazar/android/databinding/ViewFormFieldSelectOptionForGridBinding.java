/*
 * Binds an option cell from a separate layout resource that uses the same three IDs as the list
 * option row. The cell has an image view, a subfields text view and a main text view under a
 * LinearLayout root. inflate creates the cell detached, attaches it to parent only when
 * attachToParent is true, and binds the new root rather than parent. bind requires all three
 * children and throws a NullPointerException naming the first missing one.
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

public final class ViewFormFieldSelectOptionForGridBinding implements ViewBinding {
  /**
   * Holds the inflated root, cast to LinearLayout only once every child has been found.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView formFieldSelectImageview;

  @NonNull
  public final TextView formFieldSelectSubfieldsTextview;

  @NonNull
  public final TextView formFieldSelectTextview;

  private ViewFormFieldSelectOptionForGridBinding(@NonNull LinearLayout rootView,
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
  public static ViewFormFieldSelectOptionForGridBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached cell with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFormFieldSelectOptionForGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but attach false applies parent's layout parameters without adding the
    // view. The explicit addView below adds it only on request, and throws NullPointerException if
    // the flag is true while parent is null.
    View root = inflater.inflate(R.layout.view_form_field_select_option_for_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFormFieldSelectOptionForGridBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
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

      // If the cell's root is some other view type, this cast throws ClassCastException even
      // though all three children were found.
      return new ViewFormFieldSelectOptionForGridBinding((LinearLayout) rootView,
          formFieldSelectImageview, formFieldSelectSubfieldsTextview, formFieldSelectTextview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
