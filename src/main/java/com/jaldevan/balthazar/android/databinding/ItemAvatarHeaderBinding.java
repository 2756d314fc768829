/*
 * Wraps a layout that is a single TextView, reachable as both the root and txtName.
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

public final class ItemAvatarHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView txtName;

  private ItemAvatarHeaderBinding(@NonNull TextView rootView, @NonNull TextView txtName) {
    this.rootView = rootView;
    this.txtName = txtName;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAvatarHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAvatarHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by addView rather than by the inflater, which only uses the parent
    // for layout params. True with a null parent throws at that call.
    View root = inflater.inflate(R.layout.item_avatar_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAvatarHeaderBinding bind(@NonNull View rootView) {
    // Checked by hand because @NonNull does not stop a null at run time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // txtName is the root itself, so there is no child lookup; a root that is not a TextView
    // throws here.
    TextView txtName = (TextView) rootView;

    return new ItemAvatarHeaderBinding((TextView) rootView, txtName);
  }
}
