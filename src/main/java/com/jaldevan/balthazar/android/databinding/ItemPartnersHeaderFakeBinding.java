/*
 * Wraps the item_partners_header_fake layout by binding its root to both rootView and
 * itemHeaderTextview, as one plain View. bind looks up no ids and makes no type check, so any
 * non-null view is accepted.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jaldevan.balthazar.android.R;

public final class ItemPartnersHeaderFakeBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View itemHeaderTextview;

  private ItemPartnersHeaderFakeBinding(@NonNull View rootView,
      @NonNull View itemHeaderTextview) {
    this.rootView = rootView;
    this.itemHeaderTextview = itemHeaderTextview;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPartnersHeaderFakeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPartnersHeaderFakeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_partners_header_fake, parent, false);
    if (attachToParent) {
      // The inflater was told not to attach, so a requested attach is done here, and it needs a
      // non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPartnersHeaderFakeBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast to View changes nothing; both fields end up holding rootView.
    View itemHeaderTextview = (View) rootView;

    return new ItemPartnersHeaderFakeBinding(rootView, itemHeaderTextview);
  }
}
