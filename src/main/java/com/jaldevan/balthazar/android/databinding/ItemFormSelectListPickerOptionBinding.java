/*
 * Binds one option row of a select-list picker: a LinearLayout root containing a single TextView
 * for the option title. Both inflate overloads inflate the row and pass it to bind, which requires
 * that TextView to be present under the root.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class ItemFormSelectListPickerOptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemFormSelectListPickerTitleTextview;

  private ItemFormSelectListPickerOptionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView itemFormSelectListPickerTitleTextview) {
    this.rootView = rootView;
    this.itemFormSelectListPickerTitleTextview = itemFormSelectListPickerTitleTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFormSelectListPickerOptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent, so the row comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFormSelectListPickerOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater. It only triggers the addView call, which needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.item_form_select_list_picker_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFormSelectListPickerOptionBinding bind(@NonNull View rootView) {
    int id;
    // There is only one lookup, so the break path can only report
    // item_form_select_list_picker_title_textview as missing.
    missingId: {
      id = R.id.item_form_select_list_picker_title_textview;
      TextView itemFormSelectListPickerTitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (itemFormSelectListPickerTitleTextview == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, which throws ClassCastException for any other root type.
      return new ItemFormSelectListPickerOptionBinding((LinearLayout) rootView,
          itemFormSelectListPickerTitleTextview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
