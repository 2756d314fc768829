/*
 * Keeps typed references to three FrameLayout children of the fragment_results layout under a
 * NestedScrollView root. Both inflate overloads lead to bind, which looks the children up in a
 * fixed order and throws on the first one that is absent. Once built, the holder's fields are
 * final, and each looked-up child is non-null.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class FragmentResultsBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final FrameLayout containerFragmentSwitcherLibrarybooks;

  @NonNull
  public final FrameLayout fragmentContainerCourseQuiz;

  @NonNull
  public final FrameLayout fragmentContainerTraining;

  private FragmentResultsBinding(@NonNull NestedScrollView rootView,
      @NonNull FrameLayout containerFragmentSwitcherLibrarybooks,
      @NonNull FrameLayout fragmentContainerCourseQuiz,
      @NonNull FrameLayout fragmentContainerTraining) {
    this.rootView = rootView;
    this.containerFragmentSwitcherLibrarybooks = containerFragmentSwitcherLibrarybooks;
    this.fragmentContainerCourseQuiz = fragmentContainerCourseQuiz;
    this.fragmentContainerTraining = fragmentContainerTraining;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentResultsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so no layout params are derived and nothing is attached; the caller
    // places getRoot in a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentResultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to shape layout params. With false, inflate returns the layout's
    // root, not the parent, and bind receives that root.
    View root = inflater.inflate(R.layout.fragment_results, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentResultsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.container_fragment_switcher_librarybooks;
      // All three fields share the FrameLayout type, so a view of another class under any of these
      // ids fails with ClassCastException at its assignment.
      FrameLayout containerFragmentSwitcherLibrarybooks = ViewBindings.findChildViewById(rootView, id);
      if (containerFragmentSwitcherLibrarybooks == null) {
        break missingId;
      }

      id = R.id.fragment_container_course_quiz;
      FrameLayout fragmentContainerCourseQuiz = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerCourseQuiz == null) {
        break missingId;
      }

      id = R.id.fragment_container_training;
      FrameLayout fragmentContainerTraining = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerTraining == null) {
        break missingId;
      }

      // The root must be a NestedScrollView; any other root class throws ClassCastException at
      // this cast.
      return new FragmentResultsBinding((NestedScrollView) rootView,
          containerFragmentSwitcherLibrarybooks, fragmentContainerCourseQuiz,
          fragmentContainerTraining);
    }
    // Only the first absent id in lookup order is reported. For example, with both
    // fragment_container_course_quiz and fragment_container_training missing, the message names
    // the course quiz id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
