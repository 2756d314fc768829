/*
 * Binds the fragment_training_discipline_list layout: a FrameLayout root holding a progress bar,
 * an error view and a recycler view. inflate inflates the layout and passes its root to bind,
 * which may also be called directly. bind finds the three children by id in declaration order. It
 * throws a NullPointerException naming the first missing id, so a returned binding always has
 * every field set.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;

public final class FragmentTrainingDisciplineListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar listProgressbar;

  /**
   * The error view is looked up under training_annals_list_errorview. The field takes its name
   * from that id, not from the name of the list it sits beside.
   */
  @NonNull
  public final ErrorView trainingAnnalsListErrorview;

  @NonNull
  public final RecyclerView trainingDisciplineListRecyclerview;

  private FragmentTrainingDisciplineListBinding(@NonNull FrameLayout rootView,
      @NonNull ProgressBar listProgressbar, @NonNull ErrorView trainingAnnalsListErrorview,
      @NonNull RecyclerView trainingDisciplineListRecyclerview) {
    this.rootView = rootView;
    this.listProgressbar = listProgressbar;
    this.trainingAnnalsListErrorview = trainingAnnalsListErrorview;
    this.trainingDisciplineListRecyclerview = trainingDisciplineListRecyclerview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTrainingDisciplineListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTrainingDisciplineListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is handed to the inflater only for layout params, with attaching done by addView,
    // so attachToParent set to true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_training_discipline_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrainingDisciplineListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The progress bar is searched first, then the error view, then the recycler view. If only the
    // recycler view is missing, id ends as R.id.training_discipline_list_recyclerview, and that
    // name appears in the exception.
    missingId: {
      id = R.id.list_progressbar;
      ProgressBar listProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (listProgressbar == null) {
        break missingId;
      }

      id = R.id.training_annals_list_errorview;
      ErrorView trainingAnnalsListErrorview = ViewBindings.findChildViewById(rootView, id);
      if (trainingAnnalsListErrorview == null) {
        break missingId;
      }

      id = R.id.training_discipline_list_recyclerview;
      RecyclerView trainingDisciplineListRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (trainingDisciplineListRecyclerview == null) {
        break missingId;
      }

      // The root is cast to FrameLayout after every lookup passes, so a root of another type gives
      // a ClassCastException here.
      return new FragmentTrainingDisciplineListBinding((FrameLayout) rootView, listProgressbar,
          trainingAnnalsListErrorview, trainingDisciplineListRecyclerview);
    }
    // getResourceName maps the failing id to its package:type/entry form, which the exception
    // appends to its fixed text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
