/*
 * Binds the fragment_training_annals_correction_list layout: a FrameLayout root with one
 * RecyclerView found by id. inflate creates the view tree and passes its root to bind. bind either
 * returns a binding whose recycler view is set or throws a NullPointerException naming the missing
 * id.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class FragmentTrainingAnnalsCorrectionListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView trainingAnnalsCorrectionRecyclerview;

  private FragmentTrainingAnnalsCorrectionListBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView trainingAnnalsCorrectionRecyclerview) {
    this.rootView = rootView;
    this.trainingAnnalsCorrectionRecyclerview = trainingAnnalsCorrectionRecyclerview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTrainingAnnalsCorrectionListBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTrainingAnnalsCorrectionListBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater for layout params only. The later addView is where
    // attaching happens and where a null parent would throw when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_training_annals_correction_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrainingAnnalsCorrectionListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The id variable is set before the search so that, after a break, the code following the
    // block knows which view was absent. Here that can only be the recycler view.
    missingId: {
      id = R.id.training_annals_correction_recyclerview;
      RecyclerView trainingAnnalsCorrectionRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (trainingAnnalsCorrectionRecyclerview == null) {
        break missingId;
      }

      // The root is cast to FrameLayout. A non-FrameLayout root leads to a ClassCastException, not
      // the missing-view message.
      return new FragmentTrainingAnnalsCorrectionListBinding((FrameLayout) rootView,
          trainingAnnalsCorrectionRecyclerview);
    }
    // getResourceName gives the full resource name of the missing id, which is then appended to
    // the fixed message text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
