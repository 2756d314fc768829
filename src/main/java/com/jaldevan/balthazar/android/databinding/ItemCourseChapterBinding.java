/*
 * Binds item_course_chapter, a LinearLayout row with a lock icon, a themed checkbox, a favorite
 * image and a label. Both inflate forms lead to bind, which resolves the four children in
 * declaration order and throws, naming the first absent id. A successful bind yields a binding
 * whose fields are final and non-null.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedCheckboxView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedTintedImageView;

public final class ItemCourseChapterBinding implements ViewBinding {
  /**
   * Typed as LinearLayout, so callers can use LinearLayout methods on getRoot's result without
   * casting.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ThemedTintedImageView iconLocked;

  /**
   * Custom themed checkbox; its lookup casts to ThemedCheckboxView, so the layout must declare
   * exactly that class or a subclass.
   */
  @NonNull
  public final ThemedCheckboxView itemCourseChapterCheckboxStatus;

  @NonNull
  public final ImageView itemCourseChapterFavButton;

  @NonNull
  public final TextView itemCourseChapterLabelTextview;

  private ItemCourseChapterBinding(@NonNull LinearLayout rootView,
      @NonNull ThemedTintedImageView iconLocked,
      @NonNull ThemedCheckboxView itemCourseChapterCheckboxStatus,
      @NonNull ImageView itemCourseChapterFavButton,
      @NonNull TextView itemCourseChapterLabelTextview) {
    this.rootView = rootView;
    this.iconLocked = iconLocked;
    this.itemCourseChapterCheckboxStatus = itemCourseChapterCheckboxStatus;
    this.itemCourseChapterFavButton = itemCourseChapterFavButton;
    this.itemCourseChapterLabelTextview = itemCourseChapterLabelTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCourseChapterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent supplying layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCourseChapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflater returns the inflated LinearLayout. With true, it would
    // return parent, which the cast in bind could not handle. parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_course_chapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCourseChapterBinding bind(@NonNull View rootView) {
    int id;
    // If item_course_chapter_fav_button is missing, icon_locked and the checkbox pass first, id is
    // left at R.id.item_course_chapter_fav_button, and the label lookup never runs.
    missingId: {
      id = R.id.icon_locked;
      ThemedTintedImageView iconLocked = ViewBindings.findChildViewById(rootView, id);
      if (iconLocked == null) {
        break missingId;
      }

      id = R.id.item_course_chapter_checkbox_status;
      ThemedCheckboxView itemCourseChapterCheckboxStatus = ViewBindings.findChildViewById(rootView, id);
      if (itemCourseChapterCheckboxStatus == null) {
        break missingId;
      }

      id = R.id.item_course_chapter_fav_button;
      ImageView itemCourseChapterFavButton = ViewBindings.findChildViewById(rootView, id);
      if (itemCourseChapterFavButton == null) {
        break missingId;
      }

      id = R.id.item_course_chapter_label_textview;
      TextView itemCourseChapterLabelTextview = ViewBindings.findChildViewById(rootView, id);
      if (itemCourseChapterLabelTextview == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; the cast requires the layout's root to be a
      // LinearLayout.
      return new ItemCourseChapterBinding((LinearLayout) rootView, iconLocked,
          itemCourseChapterCheckboxStatus, itemCourseChapterFavButton,
          itemCourseChapterLabelTextview);
    }
    // Only the first missing id is reported, even when several views are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
