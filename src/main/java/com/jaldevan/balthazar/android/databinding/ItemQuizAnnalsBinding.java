/*
 * Binds item_quiz_annals, a RelativeLayout row with a favorite image, two text views and an icon.
 * Three of its ids are the same R.id constants that the course chapter and quiz chapter bindings
 * look up. inflate creates the tree and passes the root to bind. bind requires all four children
 * and throws, naming the first missing id, before any binding is built.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class ItemQuizAnnalsBinding implements ViewBinding {
  /**
   * The root type is RelativeLayout; bind casts to it, and getRoot exposes it with that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView itemCourseChapterFavButton;

  @NonNull
  public final TextView itemCourseChapterLabelTextview;

  /**
   * Both text fields are plain TextViews, so swapping their ids in the layout would still pass
   * every check in bind.
   */
  @NonNull
  public final TextView itemCourseChapterProgressionTextview;

  @NonNull
  public final ImageView itemQuizChapterIcon;

  private ItemQuizAnnalsBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView itemCourseChapterFavButton,
      @NonNull TextView itemCourseChapterLabelTextview,
      @NonNull TextView itemCourseChapterProgressionTextview,
      @NonNull ImageView itemQuizChapterIcon) {
    this.rootView = rootView;
    this.itemCourseChapterFavButton = itemCourseChapterFavButton;
    this.itemCourseChapterLabelTextview = itemCourseChapterLabelTextview;
    this.itemCourseChapterProgressionTextview = itemCourseChapterProgressionTextview;
    this.itemQuizChapterIcon = itemQuizChapterIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemQuizAnnalsBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemQuizAnnalsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so the value handed to bind is always the RelativeLayout
    // root; addView attaches it afterwards when requested.
    View root = inflater.inflate(R.layout.item_quiz_annals, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemQuizAnnalsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and break at the first null. For example, with
    // item_course_chapter_progression_textview absent, the favorite button and label resolve, id
    // holds the progression id at the break, and item_quiz_chapter_icon is never searched.
    missingId: {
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

      id = R.id.item_course_chapter_progression_textview;
      TextView itemCourseChapterProgressionTextview = ViewBindings.findChildViewById(rootView, id);
      if (itemCourseChapterProgressionTextview == null) {
        break missingId;
      }

      id = R.id.item_quiz_chapter_icon;
      ImageView itemQuizChapterIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemQuizChapterIcon == null) {
        break missingId;
      }

      // Reached only when all four children were found; the root must be a RelativeLayout or the
      // cast throws.
      return new ItemQuizAnnalsBinding((RelativeLayout) rootView, itemCourseChapterFavButton,
          itemCourseChapterLabelTextview, itemCourseChapterProgressionTextview, itemQuizChapterIcon);
    }
    // The resource name replaces the raw int in the message, so the exception identifies which
    // view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
