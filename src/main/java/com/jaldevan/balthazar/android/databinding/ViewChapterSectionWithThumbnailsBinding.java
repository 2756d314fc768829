/*
 * Holds the title, horizontal scroller and thumbnail row of a section layout that is inflated into
 * an existing parent. inflate merges the layout's views into that parent, and bind locates the
 * three children by id in a fixed order. The returned binding's root is the parent itself.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class ViewChapterSectionWithThumbnailsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout groupThumbnails;

  @NonNull
  public final HorizontalScrollView scrollview;

  @NonNull
  public final TextView txtTitle;

  private ViewChapterSectionWithThumbnailsBinding(@NonNull View rootView,
      @NonNull LinearLayout groupThumbnails, @NonNull HorizontalScrollView scrollview,
      @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.groupThumbnails = groupThumbnails;
    this.scrollview = scrollview;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChapterSectionWithThumbnailsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The check is explicit because @NonNull is only a hint; a null parent gives an exception
    // naming the argument.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_chapter_section_with_thumbnails, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewChapterSectionWithThumbnailsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run groupThumbnails, then scrollview, then txtTitle, and the first one that
      // returns null stops the block; a layout lacking both the scroller and the title reports
      // only scrollview.
      id = R.id.group_thumbnails;
      LinearLayout groupThumbnails = ViewBindings.findChildViewById(rootView, id);
      if (groupThumbnails == null) {
        break missingId;
      }

      id = R.id.scrollview;
      HorizontalScrollView scrollview = ViewBindings.findChildViewById(rootView, id);
      if (scrollview == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      return new ViewChapterSectionWithThumbnailsBinding(rootView, groupThumbnails, scrollview,
          txtTitle);
    }
    // getResourceName turns the numeric id into its full resource name for the message, so the
    // error shows a readable id rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
