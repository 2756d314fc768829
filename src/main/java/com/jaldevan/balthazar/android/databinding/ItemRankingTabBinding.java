/*
 * Wraps item_ranking_tab, whose whole layout is a single ThemedCheckedTextView. The binding
 * therefore exposes only that root and performs no child lookups.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedCheckedTextView;

@SuppressWarnings("UnnecessaryInitializer")
public final class ItemRankingTabBinding implements ViewBinding {
  @NonNull
  private final ThemedCheckedTextView rootView;

  private ItemRankingTabBinding(@NonNull ThemedCheckedTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ThemedCheckedTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRankingTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRankingTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater never attaches the view. A true attachToParent then
    // needs a non-null parent, since addView is called on it directly.
    View root = inflater.inflate(R.layout.item_ranking_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Instead of searching for children, bind only checks rootView for null and casts it. A root of
   * another class throws ClassCastException.
   */
  @NonNull
  public static ItemRankingTabBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemRankingTabBinding((ThemedCheckedTextView) rootView);
  }
}
