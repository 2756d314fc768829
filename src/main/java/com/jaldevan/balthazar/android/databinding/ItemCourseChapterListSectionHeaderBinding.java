/*
 * Binds the item_course_chapter_list_section_header layout, a ConstraintLayout root with an arrow
 * icon, a title and an extra text, to typed fields. bind resolves icon_arrow, txt_extra and
 * txt_title in that order. It throws a NullPointerException named after the first absent one;
 * otherwise it returns a binding with all fields non-null.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class ItemCourseChapterListSectionHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView iconArrow;

  @NonNull
  public final TextView txtExtra;

  @NonNull
  public final TextView txtTitle;

  private ItemCourseChapterListSectionHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView iconArrow, @NonNull TextView txtExtra, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.iconArrow = iconArrow;
    this.txtExtra = txtExtra;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCourseChapterListSectionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the header root is neither attached nor given layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCourseChapterListSectionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_course_chapter_list_section_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCourseChapterListSectionHeaderBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below with its id.
    int id;
    // id is overwritten before each lookup, so after the break it still holds the id whose lookup
    // returned null. For example, with icon_arrow present and txt_extra absent, it holds
    // R.id.txt_extra.
    missingId: {
      id = R.id.icon_arrow;
      ImageView iconArrow = ViewBindings.findChildViewById(rootView, id);
      if (iconArrow == null) {
        break missingId;
      }

      id = R.id.txt_extra;
      TextView txtExtra = ViewBindings.findChildViewById(rootView, id);
      if (txtExtra == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      return new ItemCourseChapterListSectionHeaderBinding((ConstraintLayout) rootView, iconArrow,
          txtExtra, txtTitle);
    }
    // getResourceName maps the integer id to a name of the form package:id/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
