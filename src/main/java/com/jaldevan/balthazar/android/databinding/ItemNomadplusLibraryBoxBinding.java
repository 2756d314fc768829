/*
 * Maps the item_nomadplus_library_box layout onto fields: an image, a title and a description
 * under a LinearLayout root. The two inflate overloads create the view tree and call bind, which
 * resolves each child by id and builds the instance through the private constructor. The fields
 * are final and set only there, so a binding keeps pointing at the same views for its lifetime.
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
 * Binding for item_nomadplus_library_box: its root and the views the screen reads, looked up by id.
 */
public final class ItemNomadplusLibraryBoxBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MediaImageView image;

  @NonNull
  public final TextView txtTitle;

  @NonNull
  public final TextView txtDescription;

  private ItemNomadplusLibraryBoxBinding(@NonNull LinearLayout rootView, @NonNull MediaImageView image, @NonNull TextView txtTitle, @NonNull TextView txtDescription) {
    this.rootView = rootView;
    this.image = image;
    this.txtTitle = txtTitle;
    this.txtDescription = txtDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNomadplusLibraryBoxBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have no container to produce params for until
    // the view is added.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNomadplusLibraryBoxBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be a ViewGroup to add to. The root is added before
    // bind runs, so if a lookup in bind fails, the root is already in parent.
    View root = inflater.inflate(R.layout.item_nomadplus_library_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNomadplusLibraryBoxBinding bind(@NonNull View rootView) {
    MediaImageView image = ViewBindings.findChildViewById(rootView, R.id.image);
    if (image == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.image)));
    }
    TextView txtTitle = ViewBindings.findChildViewById(rootView, R.id.txt_title);
    if (txtTitle == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.txt_title)));
    }
    TextView txtDescription = ViewBindings.findChildViewById(rootView, R.id.txt_description);
    if (txtDescription == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.txt_description)));
    }
    return new ItemNomadplusLibraryBoxBinding((LinearLayout) rootView, image, txtTitle, txtDescription);
  }
}
