/*
 * Wraps the fragment_simple_viewpager layout, whose root is itself a ViewPager, so bind does no id
 * lookup and exposes that root twice, through getRoot and as trainingViewpager.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.jaldevan.balthazar.android.R;

public final class FragmentSimpleViewpagerBinding implements ViewBinding {
  @NonNull
  private final ViewPager rootView;

  @NonNull
  public final ViewPager trainingViewpager;

  private FragmentSimpleViewpagerBinding(@NonNull ViewPager rootView,
      @NonNull ViewPager trainingViewpager) {
    this.rootView = rootView;
    this.trainingViewpager = trainingViewpager;
  }

  @Override
  @NonNull
  public ViewPager getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSimpleViewpagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSimpleViewpagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_simple_viewpager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSimpleViewpagerBinding bind(@NonNull View rootView) {
    // With no id lookup there is no missing-id path, so a null root is the only case rejected
    // here, with a NullPointerException whose message is just rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Both fields reference the same object; the cast throws ClassCastException if the root is not
    // a ViewPager.
    ViewPager trainingViewpager = (ViewPager) rootView;

    return new FragmentSimpleViewpagerBinding((ViewPager) rootView, trainingViewpager);
  }
}
