/*
 * Holds typed references to the reset and share buttons and the empty-state error view of the
 * fragment_single_test layout, whose root must be a LinearLayout. Both inflate overloads inflate
 * that layout and hand its root to bind, which looks up the three children by id and throws on the
 * first one it cannot find.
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
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedButtonView;

public final class FragmentSingleTestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ThemedButtonView btnReset;

  @NonNull
  public final ThemedButtonView btnShare;

  @NonNull
  public final ErrorView emptyView;

  private FragmentSingleTestBinding(@NonNull LinearLayout rootView,
      @NonNull ThemedButtonView btnReset, @NonNull ThemedButtonView btnShare,
      @NonNull ErrorView emptyView) {
    this.rootView = rootView;
    this.btnReset = btnReset;
    this.btnShare = btnShare;
    this.emptyView = emptyView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSingleTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSingleTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root that bind expects; the parent,
    // when given, only supplies layout params until the optional addView below, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_single_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSingleTestBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in field order and each updates id first; with btn_share absent, for example,
      // id is left at btn_share and the message names it even if empty_view is absent too.
      id = R.id.btn_reset;
      ThemedButtonView btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.btn_share;
      ThemedButtonView btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.empty_view;
      ErrorView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      // btnReset and btnShare share a type, so swapping them in this call would compile and
      // silently exchange the two buttons.
      return new FragmentSingleTestBinding((LinearLayout) rootView, btnReset, btnShare, emptyView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
