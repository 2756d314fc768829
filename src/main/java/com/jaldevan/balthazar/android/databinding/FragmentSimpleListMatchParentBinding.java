/*
 * Holds typed references to the three children of the fragment_simple_list_match_parent layout: an
 * error view, a loader and a RecyclerView under a FrameLayout root. Both inflate overloads inflate
 * that layout and end in bind, which can also take a root inflated elsewhere. bind looks each
 * child up by id in a fixed order and throws on the first one it cannot find, so any instance it
 * returns has every field set.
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

public final class FragmentSimpleListMatchParentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ErrorView listErrorview;

  @NonNull
  public final LoaderView listProgressbar;

  @NonNull
  public final RecyclerView listRecyclerview;

  private FragmentSimpleListMatchParentBinding(@NonNull FrameLayout rootView,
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
  public static FragmentSimpleListMatchParentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSimpleListMatchParentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the call returns the layout's own root rather than the parent,
    // which is what bind needs, while the parent still supplies layout params. When attachToParent
    // is true the parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_simple_list_match_parent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSimpleListMatchParentBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last id tried, so breaking out leaves it naming the first missing view;
    // with list_progressbar absent, for example, the message ends in that id's resource name.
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

      // The cast throws ClassCastException if the root is not a FrameLayout.
      return new FragmentSimpleListMatchParentBinding((FrameLayout) rootView, listErrorview,
          listProgressbar, listRecyclerview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
