/*
 * Wraps a layout made of a single LinearLayout, exposed as both the root and backToChapter, which
 * reference the same view.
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

public final class IncludeQuizResultsBackButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout backToChapter;

  private IncludeQuizResultsBackButtonBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout backToChapter) {
    this.rootView = rootView;
    this.backToChapter = backToChapter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeQuizResultsBackButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeQuizResultsBackButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled by addView rather than by the inflater, so true with a null parent
    // throws at that call.
    View root = inflater.inflate(R.layout.include_quiz_results_back_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeQuizResultsBackButtonBinding bind(@NonNull View rootView) {
    // The @NonNull mark does not stop a null at run time, so it is checked by hand to give a clear
    // exception.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup is needed because backToChapter is the root itself; a root of another type
    // fails this cast.
    LinearLayout backToChapter = (LinearLayout) rootView;

    return new IncludeQuizResultsBackButtonBinding((LinearLayout) rootView, backToChapter);
  }
}
