/*
 * Gives typed access to the icon and auto-resizing title of a layout that is inflated straight
 * into a container the caller supplies. inflate adds the layout's views to that parent and hands
 * the same parent to bind. bind looks up each required child by id and fails fast with the missing
 * id's resource name, so getRoot returns the caller's container rather than a new view.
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

public final class ViewButtonAndTopIconBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final AutoResizeTextView txtTitle;

  private ViewButtonAndTopIconBinding(@NonNull View rootView, @NonNull ImageView icon,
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
  public static ViewButtonAndTopIconBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation is not enforced at run time, so a null parent is rejected here with an
    // exception naming the argument, before the inflater touches it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_button_and_top_icon, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewButtonAndTopIconBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is assigned before each lookup so that after a break it still names the first view not
      // found; icon is checked before txtTitle.
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.txt_title;
      AutoResizeTextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      return new ViewButtonAndTopIconBinding(rootView, icon, txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
