/*
 * Binds the fragment_about layout, whose root is itself a BalthazarWebView, so the binding holds
 * that one view under two fields: rootView and contentWebView. bind does no child lookups and
 * cannot report a missing id.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView;

public final class FragmentAboutBinding implements ViewBinding {
  @NonNull
  private final BalthazarWebView rootView;

  @NonNull
  public final BalthazarWebView contentWebView;

  private FragmentAboutBinding(@NonNull BalthazarWebView rootView,
      @NonNull BalthazarWebView contentWebView) {
    this.rootView = rootView;
    this.contentWebView = contentWebView;
  }

  @Override
  @NonNull
  public BalthazarWebView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAboutBinding bind(@NonNull View rootView) {
    // No lookup here would fail on a null root, and casting null succeeds in Java, so without this
    // check a null would be stored in both fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root that is not a BalthazarWebView throws ClassCastException here.
    BalthazarWebView contentWebView = (BalthazarWebView) rootView;

    // Both fields refer to the same web view.
    return new FragmentAboutBinding((BalthazarWebView) rootView, contentWebView);
  }
}
