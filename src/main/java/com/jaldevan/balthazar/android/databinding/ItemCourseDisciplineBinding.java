/*
 * Binds the item_course_discipline layout: a ConstraintLayout root holding an icon, a title text
 * view and a corner tag, wrapped in final fields. inflate produces the tree and passes its root to
 * bind, which finds the three children by id in a fixed order and throws on the first absent one.
 * itemCourseDisciplineLayout is the root itself, not a separate child.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView;

public final class ItemCourseDisciplineBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MediaImageView itemCourseDisciplineIconImageview;

  @NonNull
  public final ConstraintLayout itemCourseDisciplineLayout;

  @NonNull
  public final TextView itemCourseDisciplineTitleTextview;

  @NonNull
  public final TextView txtCornerTag;

  private ItemCourseDisciplineBinding(@NonNull ConstraintLayout rootView,
      @NonNull MediaImageView itemCourseDisciplineIconImageview,
      @NonNull ConstraintLayout itemCourseDisciplineLayout,
      @NonNull TextView itemCourseDisciplineTitleTextview, @NonNull TextView txtCornerTag) {
    this.rootView = rootView;
    this.itemCourseDisciplineIconImageview = itemCourseDisciplineIconImageview;
    this.itemCourseDisciplineLayout = itemCourseDisciplineLayout;
    this.itemCourseDisciplineTitleTextview = itemCourseDisciplineTitleTextview;
    this.txtCornerTag = txtCornerTag;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCourseDisciplineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCourseDisciplineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the new root rather than parent; parent is used only
    // for layout params.
    View root = inflater.inflate(R.layout.item_course_discipline, parent, false);
    if (attachToParent) {
      // NullPointerException here when attachToParent is true with a null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCourseDisciplineBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.item_course_discipline_icon_imageview;
      // The view is cast to MediaImageView on assignment, so a view of another class under the
      // same id throws ClassCastException.
      MediaImageView itemCourseDisciplineIconImageview = ViewBindings.findChildViewById(rootView, id);
      if (itemCourseDisciplineIconImageview == null) {
        break missingId;
      }

      // Reuses the root without a lookup; a root of another class throws ClassCastException after
      // the icon check passes.
      ConstraintLayout itemCourseDisciplineLayout = (ConstraintLayout) rootView;

      id = R.id.item_course_discipline_title_textview;
      TextView itemCourseDisciplineTitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (itemCourseDisciplineTitleTextview == null) {
        break missingId;
      }

      id = R.id.txt_corner_tag;
      TextView txtCornerTag = ViewBindings.findChildViewById(rootView, id);
      if (txtCornerTag == null) {
        break missingId;
      }

      return new ItemCourseDisciplineBinding((ConstraintLayout) rootView,
          itemCourseDisciplineIconImageview, itemCourseDisciplineLayout,
          itemCourseDisciplineTitleTextview, txtCornerTag);
    }
    // Example: if only txt_corner_tag is absent, id is R.id.txt_corner_tag, and getResourceName
    // turns it into the readable name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
