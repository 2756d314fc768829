/*
 * Wraps a layout whose root is itself a ThemedCenteredImageRadioButton, so the binding holds only
 * that root and exposes it through getRoot; no child views are looked up.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedCenteredImageRadioButton;

public final class ItemCoachingGoalRadioBinding implements ViewBinding {
  @NonNull
  private final ThemedCenteredImageRadioButton rootView;

  private ItemCoachingGoalRadioBinding(@NonNull ThemedCenteredImageRadioButton rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ThemedCenteredImageRadioButton getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCoachingGoalRadioBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the radio button gets no layout params from a container and is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCoachingGoalRadioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_coaching_goal_radio, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCoachingGoalRadioBinding bind(@NonNull View rootView) {
    // Explicit check because the @NonNull annotation is not enforced at run time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root of another class fails this cast with ClassCastException.
    return new ItemCoachingGoalRadioBinding((ThemedCenteredImageRadioButton) rootView);
  }
}
