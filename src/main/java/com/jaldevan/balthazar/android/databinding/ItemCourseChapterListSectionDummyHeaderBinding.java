/*
 * Wraps the item_course_chapter_list_section_dummy_header layout, which exposes no child views, so
 * the binding holds only its root as a plain View. bind does no id lookups, so it never reports a
 * missing view; it only rejects a null root.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jaldevan.balthazar.android.R;

public final class ItemCourseChapterListSectionDummyHeaderBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ItemCourseChapterListSectionDummyHeaderBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCourseChapterListSectionDummyHeaderBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCourseChapterListSectionDummyHeaderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_course_chapter_list_section_dummy_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCourseChapterListSectionDummyHeaderBinding bind(@NonNull View rootView) {
    // The check is explicit because @NonNull is not enforced at runtime; a null root fails here
    // with the message "rootView" rather than at some later use.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemCourseChapterListSectionDummyHeaderBinding(rootView);
  }
}
