/*
 * Binds the include_child_invite_parents_family layout through its LinearLayout root alone, with
 * no child views exposed. The inflate overloads inflate the layout, optionally attach it, and call
 * bind. bind performs no id lookups and only null-checks and casts the root.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jaldevan.balthazar.android.R;

public final class IncludeChildInviteParentsFamilyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private IncludeChildInviteParentsFamilyBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeChildInviteParentsFamilyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeChildInviteParentsFamilyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.include_child_invite_parents_family, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeChildInviteParentsFamilyBinding bind(@NonNull View rootView) {
    // With no children to look up, this is the only validation. A null root fails here with the
    // message rootView, and a root of another type fails at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new IncludeChildInviteParentsFamilyBinding((LinearLayout) rootView);
  }
}
