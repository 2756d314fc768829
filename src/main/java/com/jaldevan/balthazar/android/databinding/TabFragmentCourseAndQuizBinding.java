/*
 * Gives typed access to the views of the tab_fragment_course_and_quiz layout: a ConstraintLayout
 * root with two FrameLayout containers, an ErrorView and a Guideline. The containers appear to be
 * targets for fragment content. inflate produces the tree and hands it to bind, which resolves all
 * four ids in order and either builds the object or throws on the first one missing.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;

public final class TabFragmentCourseAndQuizBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout containerFragmentDetails;

  @NonNull
  public final FrameLayout containerFragmentList;

  @NonNull
  public final ErrorView courseDisciplineListErrorview;

  @NonNull
  public final Guideline guideline;

  private TabFragmentCourseAndQuizBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout containerFragmentDetails, @NonNull FrameLayout containerFragmentList,
      @NonNull ErrorView courseDisciplineListErrorview, @NonNull Guideline guideline) {
    this.rootView = rootView;
    this.containerFragmentDetails = containerFragmentDetails;
    this.containerFragmentList = containerFragmentList;
    this.courseDisciplineListErrorview = courseDisciplineListErrorview;
    this.guideline = guideline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabFragmentCourseAndQuizBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching. The returned root then has
    // no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabFragmentCourseAndQuizBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never done by the inflater. If attachToParent is true, the root is added to
    // parent explicitly below, which must then be non-null.
    View root = inflater.inflate(R.layout.tab_fragment_course_and_quiz, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabFragmentCourseAndQuizBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.container_fragment_details;
      FrameLayout containerFragmentDetails = ViewBindings.findChildViewById(rootView, id);
      if (containerFragmentDetails == null) {
        break missingId;
      }

      id = R.id.container_fragment_list;
      FrameLayout containerFragmentList = ViewBindings.findChildViewById(rootView, id);
      if (containerFragmentList == null) {
        break missingId;
      }

      id = R.id.course_discipline_list_errorview;
      ErrorView courseDisciplineListErrorview = ViewBindings.findChildViewById(rootView, id);
      if (courseDisciplineListErrorview == null) {
        break missingId;
      }

      // The Guideline is a view in the tree like the others, so it is looked up and required in
      // the same way. A layout without it fails here.
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      // Both the cast and the constructor's parameter require a ConstraintLayout root; any other
      // root type throws ClassCastException.
      return new TabFragmentCourseAndQuizBinding((ConstraintLayout) rootView,
          containerFragmentDetails, containerFragmentList, courseDisciplineListErrorview, guideline);
    }
    // The resource name comes from the resources of the view being bound. For the first missing
    // view, id is turned back into its full name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
