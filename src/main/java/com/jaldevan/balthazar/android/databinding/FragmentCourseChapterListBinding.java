/*
 * Binds the fragment_course_chapter_list layout, a FrameLayout root with a RecyclerView and a
 * platform ProgressBar. inflate creates the tree and delegates to bind, which returns a binding
 * holding both children or throws when either is absent.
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

public final class FragmentCourseChapterListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView courseChapterListRecyclerview;

  /**
   * A plain android.widget.ProgressBar, unlike the LoaderView held by the other bindings here.
   */
  @NonNull
  public final ProgressBar listProgressbar;

  private FragmentCourseChapterListBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView courseChapterListRecyclerview, @NonNull ProgressBar listProgressbar) {
    this.rootView = rootView;
    this.courseChapterListRecyclerview = courseChapterListRecyclerview;
    this.listProgressbar = listProgressbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCourseChapterListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is created unattached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCourseChapterListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the root its layout params; attaching happens only through addView when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_course_chapter_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCourseChapterListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The RecyclerView is checked first, so if both views are absent the exception names
    // course_chapter_list_recyclerview.
    missingId: {
      id = R.id.course_chapter_list_recyclerview;
      RecyclerView courseChapterListRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (courseChapterListRecyclerview == null) {
        break missingId;
      }

      id = R.id.list_progressbar;
      ProgressBar listProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (listProgressbar == null) {
        break missingId;
      }

      // The cast assumes a FrameLayout root, as getRoot declares.
      return new FragmentCourseChapterListBinding((FrameLayout) rootView,
          courseChapterListRecyclerview, listProgressbar);
    }
    // The numeric id of the missing view becomes its resource name in the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
