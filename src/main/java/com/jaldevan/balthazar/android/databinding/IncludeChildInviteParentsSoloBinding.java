/*
 * Binds the include_child_invite_parents_solo layout: a LinearLayout root with one
 * ThemedButtonView found by id. The inflate overloads inflate the layout, optionally add it to a
 * parent, and pass the root to bind. bind returns a binding holding the button, or throws a
 * NullPointerException naming btn_subscribe if the button cannot be found.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedButtonView;

public final class IncludeChildInviteParentsSoloBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ThemedButtonView btnSubscribe;

  private IncludeChildInviteParentsSoloBinding(@NonNull LinearLayout rootView,
      @NonNull ThemedButtonView btnSubscribe) {
    this.rootView = rootView;
    this.btnSubscribe = btnSubscribe;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeChildInviteParentsSoloBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeChildInviteParentsSoloBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachToRoot is false, this returns the LinearLayout root, not parent. A true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.include_child_invite_parents_solo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeChildInviteParentsSoloBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // There is only one lookup, so the break always leaves id at btn_subscribe for the message
    // below.
    missingId: {
      id = R.id.btn_subscribe;
      ThemedButtonView btnSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (btnSubscribe == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new IncludeChildInviteParentsSoloBinding((LinearLayout) rootView, btnSubscribe);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
