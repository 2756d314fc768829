/*
 * Binds the library book item layout: the inflate methods build the view tree and pass its root to
 * bind. bind finds the icon and name views by id, throws when either is absent, and keeps them
 * with the root for the caller.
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
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView;
import com.jaldevan.jaldevan.R;

/**
 * Binding for item_myfuture_box_librarybook: its root and the views the screen reads, looked up by id.
 */
public final class ItemMyfutureBoxLibrarybookBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MediaImageView icon;

  @NonNull
  public final TextView txtName;

  private ItemMyfutureBoxLibrarybookBinding(@NonNull LinearLayout rootView, @NonNull MediaImageView icon, @NonNull TextView txtName) {
    this.rootView = rootView;
    this.icon = icon;
    this.txtName = txtName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMyfutureBoxLibrarybookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMyfutureBoxLibrarybookBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so that the returned view is the layout root, not the
    // parent; it is then added by hand, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_myfuture_box_librarybook, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMyfutureBoxLibrarybookBinding bind(@NonNull View rootView) {
    MediaImageView icon = ViewBindings.findChildViewById(rootView, R.id.icon);
    if (icon == null) {
      // A missing required view throws a NullPointerException that names the resource id, rather
      // than returning a binding with a null field.
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.icon)));
    }
    TextView txtName = ViewBindings.findChildViewById(rootView, R.id.txt_name);
    if (txtName == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.txt_name)));
    }
    // The cast requires the root to be a LinearLayout.
    return new ItemMyfutureBoxLibrarybookBinding((LinearLayout) rootView, icon, txtName);
  }
}
