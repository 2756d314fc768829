/*
 * Turns the item_myfuture_box_shelf layout into typed references to its views. Both inflate
 * overloads finish in bind. bind finds the background image, the icon and the name text beneath
 * the root, then passes them with the root to the private constructor, so an instance exists only
 * once all three views were found. getRoot hands back the ConstraintLayout that callers put on
 * screen.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView;
import com.jaldevan.jaldevan.R;

/**
 * Binding for item_myfuture_box_shelf: its root and the views the screen reads, looked up by id.
 */
public final class ItemMyfutureBoxShelfBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backgoundImage;

  @NonNull
  public final MediaImageView icon;

  @NonNull
  public final TextView txtName;

  private ItemMyfutureBoxShelfBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backgoundImage, @NonNull MediaImageView icon, @NonNull TextView txtName) {
    this.rootView = rootView;
    this.backgoundImage = backgoundImage;
    this.icon = icon;
    this.txtName = txtName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMyfutureBoxShelfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMyfutureBoxShelfBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens through the explicit addView
    // below, and only after that are the views looked up.
    View root = inflater.inflate(R.layout.item_myfuture_box_shelf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMyfutureBoxShelfBinding bind(@NonNull View rootView) {
    ImageView backgoundImage = ViewBindings.findChildViewById(rootView, R.id.backgound_image);
    if (backgoundImage == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.backgound_image)));
    }
    MediaImageView icon = ViewBindings.findChildViewById(rootView, R.id.icon);
    if (icon == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.icon)));
    }
    TextView txtName = ViewBindings.findChildViewById(rootView, R.id.txt_name);
    if (txtName == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.txt_name)));
    }
    return new ItemMyfutureBoxShelfBinding((ConstraintLayout) rootView, backgoundImage, icon, txtName);
  }
}
