/*
 * Holds typed references to the error view, loader and RecyclerView of the
 * fragment_simple_list_responsive layout, whose root must be a FrameLayout. It has the same fields
 * and lookup order as the match-parent list binding but inflates a different layout resource.
 * Instances come only from bind, reached directly or through either inflate overload, and exist
 * only when all three children were found.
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
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;

public final class FragmentSimpleListResponsiveBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ErrorView listErrorview;

  @NonNull
  public final LoaderView listProgressbar;

  @NonNull
  public final RecyclerView listRecyclerview;

  private FragmentSimpleListResponsiveBinding(@NonNull FrameLayout rootView,
      @NonNull ErrorView listErrorview, @NonNull LoaderView listProgressbar,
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
  public static FragmentSimpleListResponsiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSimpleListResponsiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root correct layout params and
    // returns that root, not the parent; attaching is done separately so bind still receives the
    // layout's root.
    View root = inflater.inflate(R.layout.fragment_simple_list_responsive, parent, false);
    // A true attachToParent with a null parent fails in addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSimpleListResponsiveBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so a break leaves id on the view that was not found
    // and the message below can name it; lookups run in field order, so only the first missing
    // view is reported.
    missingId: {
      id = R.id.list_errorview;
      ErrorView listErrorview = ViewBindings.findChildViewById(rootView, id);
      if (listErrorview == null) {
        break missingId;
      }

      id = R.id.list_progressbar;
      LoaderView listProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (listProgressbar == null) {
        break missingId;
      }

      id = R.id.list_recyclerview;
      RecyclerView listRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (listRecyclerview == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the bound root is not a FrameLayout.
      return new FragmentSimpleListResponsiveBinding((FrameLayout) rootView, listErrorview,
          listProgressbar, listRecyclerview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
