/*
 * Wraps the item_partners_header layout, whose root is itself the only bound view, so rootView and
 * itemHeaderTextview refer to the same TextView. Both inflate methods end in bind, which does no
 * id lookup and only checks for null and casts.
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

public final class ItemPartnersHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView itemHeaderTextview;

  private ItemPartnersHeaderBinding(@NonNull TextView rootView,
      @NonNull TextView itemHeaderTextview) {
    this.rootView = rootView;
    this.itemHeaderTextview = itemHeaderTextview;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPartnersHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPartnersHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_partners_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPartnersHeaderBinding bind(@NonNull View rootView) {
    // Rejects a null root with the parameter name as the message, before any cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a TextView; the second cast below then cannot
    // fail.
    TextView itemHeaderTextview = (TextView) rootView;

    return new ItemPartnersHeaderBinding((TextView) rootView, itemHeaderTextview);
  }
}
