/*
 * Binds the views of the fragment_myfuture layout to typed fields: a ComposeView, a LoaderView and
 * a RecyclerView. Both inflate methods end in bind, which looks up the three views by id in that
 * order and builds the binding only when all are found. The first missing id is reported by name
 * in a NullPointerException.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.LoaderView;

public final class FragmentMyfutureBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ComposeView composeViewTop;

  @NonNull
  public final LoaderView listProgressbar;

  @NonNull
  public final RecyclerView listRecyclerview;

  private FragmentMyfutureBinding(@NonNull FrameLayout rootView,
      @NonNull ComposeView composeViewTop, @NonNull LoaderView listProgressbar,
      @NonNull RecyclerView listRecyclerview) {
    this.rootView = rootView;
    this.composeViewTop = composeViewTop;
    this.listProgressbar = listProgressbar;
    this.listRecyclerview = listRecyclerview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyfutureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyfutureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; with false the inflater returns the inflated
    // root, which bind needs, and attaching happens separately below.
    View root = inflater.inflate(R.layout.fragment_myfuture, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyfutureBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.compose_view_top;
      ComposeView composeViewTop = ViewBindings.findChildViewById(rootView, id);
      if (composeViewTop == null) {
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

      // Throws ClassCastException if the root is not a FrameLayout, even when all three views were
      // found.
      return new FragmentMyfutureBinding((FrameLayout) rootView, composeViewTop, listProgressbar,
          listRecyclerview);
    }
    // For example, if list_progressbar is absent, id still holds R.id.list_progressbar, and its
    // resource name, such as package:id/list_progressbar, ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
