/*
 * Binds a domain tag item made of one TextView, exposed both as the root and as txtTitle. inflate
 * builds the view from the layout and hands it to bind, which checks the root and casts it.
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

public final class ItemDomainTagBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView txtTitle;

  private ItemDomainTagBinding(@NonNull TextView rootView, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDomainTagBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is supplied, so the view is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDomainTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_domain_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDomainTagBinding bind(@NonNull View rootView) {
    // A null root stops here with NullPointerException, before the cast, which would otherwise let
    // null through.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root that is not a TextView makes this cast throw ClassCastException.
    TextView txtTitle = (TextView) rootView;

    return new ItemDomainTagBinding((TextView) rootView, txtTitle);
  }
}
