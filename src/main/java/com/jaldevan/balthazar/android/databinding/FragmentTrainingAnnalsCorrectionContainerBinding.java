/*
 * Binds the fragment_training_annals_correction_container layout, whose root is a single
 * FrameLayout. bind performs no child lookup; it treats the root itself as the container. As a
 * result, rootView and trainingAnnalsCorrectionContainer refer to the same object.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jaldevan.balthazar.android.R;

public final class FragmentTrainingAnnalsCorrectionContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout trainingAnnalsCorrectionContainer;

  private FragmentTrainingAnnalsCorrectionContainerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout trainingAnnalsCorrectionContainer) {
    this.rootView = rootView;
    this.trainingAnnalsCorrectionContainer = trainingAnnalsCorrectionContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTrainingAnnalsCorrectionContainerBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTrainingAnnalsCorrectionContainerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. Attaching is done by addView, which needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_training_annals_correction_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrainingAnnalsCorrectionContainerBinding bind(@NonNull View rootView) {
    // A null root is rejected here. The casts below would let null through, since casting null
    // never throws in Java.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The container is the root itself, so the only failure left after the null check is a
    // ClassCastException when the root is not a FrameLayout.
    FrameLayout trainingAnnalsCorrectionContainer = (FrameLayout) rootView;

    return new FragmentTrainingAnnalsCorrectionContainerBinding((FrameLayout) rootView,
        trainingAnnalsCorrectionContainer);
  }
}
