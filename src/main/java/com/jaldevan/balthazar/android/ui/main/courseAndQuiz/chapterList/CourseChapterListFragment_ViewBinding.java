/*
 * Connects CourseChapterListFragment to its inflated layout: the constructor fills the fragment's
 * RecyclerView and ProgressBar fields from the source view, and unbind clears them again. The
 * fragment receives an instance as the Unbinder returned by ButterKnife.bind, and calls unbind
 * from onDestroyView.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapterList;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.jaldevan.R;

public class CourseChapterListFragment_ViewBinding implements Unbinder {
  private CourseChapterListFragment target;

  @UiThread
  public CourseChapterListFragment_ViewBinding(CourseChapterListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent from the layout or names a view of
    // another type, so a layout mismatch fails at bind time instead of later.
    target.chapterListRecyclerView = Utils.findRequiredViewAsType(source, R.id.course_chapter_list_recyclerview, "field 'chapterListRecyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.list_progressbar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseChapterListFragment target = this.target;
    // Unbinding works only once: target is cleared first, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chapterListRecyclerView = null;
    target.progressBar = null;
  }
}
