/*
 * Binds the fragment_training_annals_list layout, whose root is itself the RecyclerView. bind
 * searches for no children and stores the same object as both rootView and
 * trainingAnnalsListRecyclerview. The only checks are a null check on the root and the cast to
 * RecyclerView.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jaldevan.balthazar.android.R;

public final class FragmentTrainingAnnalsListBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView trainingAnnalsListRecyclerview;

  private FragmentTrainingAnnalsListBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView trainingAnnalsListRecyclerview) {
    this.rootView = rootView;
    this.trainingAnnalsListRecyclerview = trainingAnnalsListRecyclerview;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTrainingAnnalsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTrainingAnnalsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the view itself, so addView below is the only attach. A true
    // attachToParent with a null parent throws there.
    View root = inflater.inflate(R.layout.fragment_training_annals_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrainingAnnalsListBinding bind(@NonNull View rootView) {
    // A null root is rejected explicitly, since the casts below would accept null without
    // throwing.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The list is the root, so a layout whose root is not a RecyclerView fails at this cast with a
    // ClassCastException.
    RecyclerView trainingAnnalsListRecyclerview = (RecyclerView) rootView;

    return new FragmentTrainingAnnalsListBinding((RecyclerView) rootView,
        trainingAnnalsListRecyclerview);
  }
}
