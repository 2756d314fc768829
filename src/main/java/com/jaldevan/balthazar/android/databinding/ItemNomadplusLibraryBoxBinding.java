package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.jaldevan.jaldevan.R;

/**
 * Binding for item_nomadplus_library_box: its root and the views the screen reads, looked up by id.
 */
public final class ItemNomadplusLibraryBoxBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;


  private ItemNomadplusLibraryBoxBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;

  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNomadplusLibraryBoxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNomadplusLibraryBoxBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_nomadplus_library_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNomadplusLibraryBoxBinding bind(@NonNull View rootView) {
    return new ItemNomadplusLibraryBoxBinding((FrameLayout) rootView);
  }
}
