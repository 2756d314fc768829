/*
 * Holds typed references to the three views of the fragment_superdiscipline_list layout: an error
 * view, a progress bar and a recycler view under a FrameLayout root. Both inflate overloads end in
 * bind, and callers may also pass bind a root they inflated themselves. bind looks up each child
 * by id and stops at the first one it cannot find, throwing a NullPointerException that names that
 * id. A returned binding therefore always has all three fields set.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;

/**
 * Instances come only from bind, because the constructor is private, so every instance has passed
 * the id checks.
 */
public final class FragmentSuperdisciplineListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ErrorView listErrorview;

  @NonNull
  public final ProgressBar listProgressbar;

  @NonNull
  public final RecyclerView listRecyclerview;

  private FragmentSuperdisciplineListBinding(@NonNull FrameLayout rootView,
      @NonNull ErrorView listErrorview, @NonNull ProgressBar listProgressbar,
      @NonNull RecyclerView listRecyclerview) {
    this.rootView = rootView;
    this.listErrorview = listErrorview;
    this.listProgressbar = listProgressbar;
    this.listRecyclerview = listRecyclerview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSuperdisciplineListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSuperdisciplineListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for the root, but with attach
    // set to false. Attaching happens by hand below, so when attachToParent is true a null parent
    // fails in addView with a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_superdiscipline_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSuperdisciplineListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups run in a fixed order and each break leaves id holding the lookup that failed. For
    // example, if the error view is found but list_progressbar is absent, the block exits with id
    // equal to R.id.list_progressbar and the recycler view is never searched.
    missingId: {
      id = R.id.list_errorview;
      ErrorView listErrorview = ViewBindings.findChildViewById(rootView, id);
      if (listErrorview == null) {
        break missingId;
      }

      id = R.id.list_progressbar;
      ProgressBar listProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (listProgressbar == null) {
        break missingId;
      }

      id = R.id.list_recyclerview;
      RecyclerView listRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (listRecyclerview == null) {
        break missingId;
      }

      // The root itself is cast, so a layout whose root is not a FrameLayout fails here with a
      // ClassCastException rather than with a missing-id message.
      return new FragmentSuperdisciplineListBinding((FrameLayout) rootView, listErrorview,
          listProgressbar, listRecyclerview);
    }
    // getResourceName turns the int id into its full package:type/entry name, so the message shows
    // the layout id instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
