/*
 * Binds the item_circle_discipline layout into a holder: inflate builds the view tree and bind
 * looks up the icon, title and corner tag by id beneath a ConstraintLayout root. Callers then read
 * the public final fields and getRoot instead of repeating lookups. The root also fills
 * itemCourseDisciplineLayout, so both references are the same object.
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

public final class ItemCircleDisciplineBinding implements ViewBinding {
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

  private ItemCircleDisciplineBinding(@NonNull ConstraintLayout rootView,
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
  public static ItemCircleDisciplineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCircleDisciplineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false resolves layout params against parent, while inflate
    // still returns the inflated root, which bind needs.
    View root = inflater.inflate(R.layout.item_circle_discipline, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCircleDisciplineBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.item_course_discipline_icon_imageview;
      // The result is cast on assignment, so a view of another class under this id throws
      // ClassCastException instead of being skipped.
      MediaImageView itemCourseDisciplineIconImageview = ViewBindings.findChildViewById(rootView, id);
      if (itemCourseDisciplineIconImageview == null) {
        break missingId;
      }

      // No lookup here: the root is reused, and a root that is not a ConstraintLayout throws
      // ClassCastException.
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

      return new ItemCircleDisciplineBinding((ConstraintLayout) rootView,
          itemCourseDisciplineIconImageview, itemCourseDisciplineLayout,
          itemCourseDisciplineTitleTextview, txtCornerTag);
    }
    // Example: with the icon and title present but no txt_corner_tag, id still holds
    // R.id.txt_corner_tag and the message ends with its resource name, such as
    // package:id/txt_corner_tag.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
