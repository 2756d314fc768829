/*
 * Binds the item_trophy_header_list layout, whose whole tree is a single TextView. With no
 * children to look up, bind only checks for null and casts the view, so getRoot is the only handle
 * callers get.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jaldevan.balthazar.android.R;

public final class ItemTrophyHeaderListBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ItemTrophyHeaderListBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTrophyHeaderListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTrophyHeaderListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView, not the inflater, so attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_trophy_header_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTrophyHeaderListBinding bind(@NonNull View rootView) {
    // With no lookups to catch a bad root, this check is the only null guard, and its message
    // names the parameter rather than a resource.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView throws ClassCastException here.
    return new ItemTrophyHeaderListBinding((TextView) rootView);
  }
}
