/*
 * Binds the item_course_chapter_list_section_footer layout, whose root is itself an
 * UnderlineTextView. bind looks nothing up by id: it rejects a null root and then uses that root
 * both as the binding root and as txtTitle.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.UnderlineTextView;

public final class ItemCourseChapterListSectionFooterBinding implements ViewBinding {
  @NonNull
  private final UnderlineTextView rootView;

  /**
   * This is the same object as the view getRoot returns, exposed under a title name for callers
   * that set its text.
   */
  @NonNull
  public final UnderlineTextView txtTitle;

  private ItemCourseChapterListSectionFooterBinding(@NonNull UnderlineTextView rootView,
      @NonNull UnderlineTextView txtTitle) {
    this.rootView = rootView;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public UnderlineTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCourseChapterListSectionFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCourseChapterListSectionFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_course_chapter_list_section_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCourseChapterListSectionFooterBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The title is the root itself, so it is taken by cast; a root of any other type throws
    // ClassCastException here.
    UnderlineTextView txtTitle = (UnderlineTextView) rootView;

    return new ItemCourseChapterListSectionFooterBinding((UnderlineTextView) rootView, txtTitle);
  }
}
