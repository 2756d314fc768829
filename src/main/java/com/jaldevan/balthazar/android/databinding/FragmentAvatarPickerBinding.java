/*
 * Gives typed access to the loader and the RecyclerView of the fragment_avatar_picker layout,
 * whose root is a FrameLayout. Callers use one of the two inflate methods or bind a view that is
 * already inflated. Both routes end in bind, which throws rather than return a binding with a
 * missing child.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.LoaderView;

public final class FragmentAvatarPickerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LoaderView progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentAvatarPickerBinding(@NonNull FrameLayout rootView,
      @NonNull LoaderView progressBar, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAvatarPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no parent layout params are created for the root, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAvatarPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build the root's layout params while
    // attaching stays under the attachToParent check.
    View root = inflater.inflate(R.layout.fragment_avatar_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAvatarPickerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // progress_bar is checked before recycler_view, so when both are absent the exception names
    // progress_bar.
    missingId: {
      id = R.id.progress_bar;
      LoaderView progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast assumes the layout root is a FrameLayout, matching getRoot's return type.
      return new FragmentAvatarPickerBinding((FrameLayout) rootView, progressBar, recyclerView);
    }
    // Reached only through break, with id holding the first lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
