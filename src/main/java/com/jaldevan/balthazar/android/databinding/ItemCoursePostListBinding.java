/*
 * Binds the item_course_post_list layout: a LinearLayout root with a chapter view and a title text
 * view, held in final fields next to getRoot. bind reuses the root as itemCourseDisciplineLayout
 * and finds the other two by id. It throws with the resource name of the first one missing.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class ItemCoursePostListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout itemCourseDisciplineLayout;

  @NonNull
  public final View txtChapter;

  @NonNull
  public final TextView txtTitle;

  private ItemCoursePostListBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout itemCourseDisciplineLayout, @NonNull View txtChapter,
      @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.itemCourseDisciplineLayout = itemCourseDisciplineLayout;
    this.txtChapter = txtChapter;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCoursePostListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCoursePostListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the result the new root; attachment, if any, is done explicitly after.
    View root = inflater.inflate(R.layout.item_course_post_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCoursePostListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // This cast runs before any lookup, so a non-LinearLayout root throws ClassCastException
      // even when both children exist.
      LinearLayout itemCourseDisciplineLayout = (LinearLayout) rootView;

      id = R.id.txt_chapter;
      // Kept as a plain View, so txt_chapter may be any view class without a cast failure.
      View txtChapter = ViewBindings.findChildViewById(rootView, id);
      if (txtChapter == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      return new ItemCoursePostListBinding((LinearLayout) rootView, itemCourseDisciplineLayout,
          txtChapter, txtTitle);
    }
    // If txt_chapter exists but txt_title does not, id is R.id.txt_title when the name is
    // resolved.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
