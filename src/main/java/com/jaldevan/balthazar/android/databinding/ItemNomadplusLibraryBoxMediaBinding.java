/*
 * Holds the item_nomadplus_library_box_media layout's FrameLayout root and its one MediaImageView.
 * Both inflate overloads end in bind, which finds the image by id and builds the instance, so
 * getRoot and image refer to the same inflated tree.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView;
import com.jaldevan.jaldevan.R;

/**
 * Binding for item_nomadplus_library_box_media: its root and the views the screen reads, looked up by id.
 */
public final class ItemNomadplusLibraryBoxMediaBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MediaImageView image;

  private ItemNomadplusLibraryBoxMediaBinding(@NonNull FrameLayout rootView, @NonNull MediaImageView image) {
    this.rootView = rootView;
    this.image = image;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNomadplusLibraryBoxMediaBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with no parent and no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNomadplusLibraryBoxMediaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; addView below does it only when attachToParent is true.
    View root = inflater.inflate(R.layout.item_nomadplus_library_box_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNomadplusLibraryBoxMediaBinding bind(@NonNull View rootView) {
    MediaImageView image = ViewBindings.findChildViewById(rootView, R.id.image);
    if (image == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.image)));
    }
    return new ItemNomadplusLibraryBoxMediaBinding((FrameLayout) rootView, image);
  }
}
