/*
 * Binds the fragment_simple_list layout, a FrameLayout root holding an error view, a progress bar
 * and a recycler view. Both inflate overloads pass the inflated root to bind. bind looks up the
 * three children in a fixed order, throws naming the first absent one, and otherwise returns a
 * holder whose fields are final and non-null.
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

public final class FragmentSimpleListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Non-null after bind, since the holder is built only after all three lookups succeed.
   */
  @NonNull
  public final ErrorView listErrorview;

  @NonNull
  public final ProgressBar listProgressbar;

  @NonNull
  public final RecyclerView listRecyclerview;

  private FragmentSimpleListBinding(@NonNull FrameLayout rootView,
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
  public static FragmentSimpleListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent or attaching, so the caller gets a detached root with no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSimpleListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false, so the value returned is the layout root even when a parent is given.
    View root = inflater.inflate(R.layout.fragment_simple_list, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSimpleListBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.list_errorview;
      ErrorView listErrorview = ViewBindings.findChildViewById(rootView, id);
      if (listErrorview == null) {
        break missingId;
      }

      id = R.id.list_progressbar;
      // A view under list_progressbar that is not a ProgressBar throws ClassCastException at this
      // assignment.
      ProgressBar listProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (listProgressbar == null) {
        break missingId;
      }

      id = R.id.list_recyclerview;
      RecyclerView listRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (listRecyclerview == null) {
        break missingId;
      }

      // The cast to FrameLayout throws ClassCastException for a root of another class.
      return new FragmentSimpleListBinding((FrameLayout) rootView, listErrorview, listProgressbar,
          listRecyclerview);
    }
    // With several children absent, only the first in lookup order is named. If list_errorview is
    // missing, the message ends in id/list_errorview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
