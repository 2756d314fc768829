/*
 * Binds the item_course_chapter_list_section_footer_essentials_thumbnails layout to typed fields.
 * Its LinearLayout root holds a title, a divider, a HorizontalScrollView and a LinearLayout group.
 * bind looks up four children by id in order and throws with the first missing id, then takes the
 * root itself as viewGroup. A returned binding has every field set, and viewGroup and the root are
 * one object.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class ItemCourseChapterListSectionFooterEssentialsThumbnailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout groupEssentials;

  @NonNull
  public final HorizontalScrollView scrollviewEssentials;

  @NonNull
  public final TextView txtTitle;

  /**
   * This is the same object as rootView, so callers can use the root as a LinearLayout container
   * without calling getRoot.
   */
  @NonNull
  public final LinearLayout viewGroup;

  private ItemCourseChapterListSectionFooterEssentialsThumbnailsBinding(
      @NonNull LinearLayout rootView, @NonNull View divider,
      @NonNull LinearLayout groupEssentials,
      @NonNull HorizontalScrollView scrollviewEssentials, @NonNull TextView txtTitle,
      @NonNull LinearLayout viewGroup) {
    this.rootView = rootView;
    this.divider = divider;
    this.groupEssentials = groupEssentials;
    this.scrollviewEssentials = scrollviewEssentials;
    this.txtTitle = txtTitle;
    this.viewGroup = viewGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCourseChapterListSectionFooterEssentialsThumbnailsBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCourseChapterListSectionFooterEssentialsThumbnailsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the footer root and a given parent only
    // supplies layout params. When attachToParent then adds the view, parent must be non-null.
    View root = inflater.inflate(R.layout.item_course_chapter_list_section_footer_essentials_thumbnails, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCourseChapterListSectionFooterEssentialsThumbnailsBinding bind(
      @NonNull View rootView) {
    // The first missing view breaks out to the error below with its id.
    int id;
    missingId: {
      // The order divider, group_essentials, scrollview_essentials, txt_title decides which id is
      // reported; a layout lacking both group_essentials and txt_title reports group_essentials.
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.group_essentials;
      LinearLayout groupEssentials = ViewBindings.findChildViewById(rootView, id);
      if (groupEssentials == null) {
        break missingId;
      }

      id = R.id.scrollview_essentials;
      HorizontalScrollView scrollviewEssentials = ViewBindings.findChildViewById(rootView, id);
      if (scrollviewEssentials == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // Taken only after all lookups succeed; because the root itself serves as viewGroup, a root
      // that is not a LinearLayout throws ClassCastException here.
      LinearLayout viewGroup = (LinearLayout) rootView;

      return new ItemCourseChapterListSectionFooterEssentialsThumbnailsBinding(
          (LinearLayout) rootView, divider, groupEssentials, scrollviewEssentials, txtTitle,
          viewGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
