/*
 * Binds the view_button_and_left_icon layout into a required parent, which becomes the binding's
 * root. inflate attaches the layout's views to the parent and then binds it. bind requires an
 * ImageView icon and an AutoResizeTextView title and throws naming the first id it cannot find.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lb.auto_fit_textview.AutoResizeTextView;
import com.jaldevan.balthazar.android.R;

public final class ViewButtonAndLeftIconBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final AutoResizeTextView txtTitle;

  private ViewButtonAndLeftIconBinding(@NonNull View rootView, @NonNull ImageView icon,
      @NonNull AutoResizeTextView txtTitle) {
    this.rootView = rootView;
    this.icon = icon;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewButtonAndLeftIconBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation is not enforced at run time, so a null parent is rejected here by name.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Inflating with a non-null root attaches the views, so the return value is unused and parent
    // is bound.
    inflater.inflate(R.layout.view_button_and_left_icon, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewButtonAndLeftIconBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.txt_title;
      // The lookup's type is taken from this variable. A txt_title view of another class fails
      // with ClassCastException instead of the missing-view error.
      AutoResizeTextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // rootView is kept as a plain View, so any container holding both ids can serve as the root.
      return new ViewButtonAndLeftIconBinding(rootView, icon, txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
