/*
 * Binds item_course_chapter_header, a layout whose root is a single themed text view with no
 * children, so the binding only holds and returns that root.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedTextCompoundDrawableTintedView;

public final class ItemCourseChapterHeaderBinding implements ViewBinding {
  @NonNull
  private final ThemedTextCompoundDrawableTintedView rootView;

  private ItemCourseChapterHeaderBinding(@NonNull ThemedTextCompoundDrawableTintedView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ThemedTextCompoundDrawableTintedView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCourseChapterHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCourseChapterHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so bind receives the text view itself rather than the parent.
    View root = inflater.inflate(R.layout.item_course_chapter_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCourseChapterHeaderBinding bind(@NonNull View rootView) {
    // bind does no child lookups, so this is its only guard against wrapping a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout's root is not a
    // ThemedTextCompoundDrawableTintedView.
    return new ItemCourseChapterHeaderBinding((ThemedTextCompoundDrawableTintedView) rootView);
  }
}
